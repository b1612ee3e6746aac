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
	public void opensSrtAndSubThroughTheStart() throws Exception {
		File srt = Subtitles.write(folder.newFile("film.srt"),
				"1\n00:00:01,000 --> 00:00:02,500\nHello\n\n2\n00:00:03,000 --> 00:00:04,000\nTwo\nlines\n");
		assertEquals(Arrays.asList("1|00:00:01,000|00:00:02,500|Hello", "2|00:00:03,000|00:00:04,000|Two\nlines"),
				Subtitles.rows(Subtitles.open(srt)));

		File sub = Subtitles.write(folder.newFile("film.sub"), "{24}{60}Hello\n{72}{96}Two|lines\n");
		assertEquals(Arrays.asList("1|24|60|Hello", "2|72|96|Two|lines"), Subtitles.rows(Subtitles.open(sub)));
	}
}
