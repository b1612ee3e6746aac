/*
 * Checks how opened files become rows: SRT times are shown as written, SUB frame numbers stay raw
 * with their | kept, ids count from 1, and reading stops at the first cue it cannot parse.
 */
package com.dalnodex.subtitlescreator;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OpenSubtitleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void opensSrtAndSubThroughMainActivity() throws Exception {
		File srt = Subtitles.write(folder.newFile("film.srt"),
				"1\n00:00:01,000 --> 00:00:02,500\nHello\n\n2\n00:00:03,000 --> 00:00:04,000\nTwo\nlines\n");
		assertEquals(Arrays.asList("1\t00:00:01,000\t00:00:02,500\tHello", "2\t00:00:03,000\t00:00:04,000\tTwo\nlines"),
				Subtitles.rows(Subtitles.open(srt)));

		File sub = Subtitles.write(folder.newFile("film.sub"), "{24}{60}Hello\n{72}{96}Two|lines\n");
		assertEquals(Arrays.asList("1\t24\t60\tHello", "2\t72\t96\tTwo|lines"), Subtitles.rows(Subtitles.open(sub)));
	}

	@Test
	public void readSkipsBlankLinesBeforeAnIdAndStopsAtAMalformedLine() throws Exception {
		// Runs of blank lines are skipped, but cue 3 has no timing line, so it and everything
		// after it are dropped.
		File srt = Subtitles.write(folder.newFile("gaps.srt"),
				"\n\n1\n00:00:01,000 --> 00:00:02,000\nA\n\n\n\n2\n00:00:03,000 --> 00:00:04,000\nB\n\n3\nno times\nC\n");
		assertEquals(Arrays.asList("1\t00:00:01,000\t00:00:02,000\tA", "2\t00:00:03,000\t00:00:04,000\tB"),
				Subtitles.rows(Subtitles.open(srt)));

		// "{3}{4}B" is valid, yet reading has already stopped at the line without braces.
		File sub = Subtitles.write(folder.newFile("bad.sub"), "{1}{2}A\nno braces\n{3}{4}B\n");
		assertEquals(Arrays.asList("1\t1\t2\tA"), Subtitles.rows(Subtitles.open(sub)));
	}
}
