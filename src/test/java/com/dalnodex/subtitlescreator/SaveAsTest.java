/*
 * Round-trips the sample through Save As in both formats and checks the exact text written, as
 * well as the folder chooser reached from the same prompt. Spinner index 0 writes .srt and index 1
 * writes .sub. Converting maps SUB frames to SRT times at 24 per second, so {24}{60} becomes
 * 00:00:01,000 --> 00:00:02,500, and | becomes a line break.
 */
package com.dalnodex.subtitlescreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveAsTest {

	private static final String SUB = "{24}{60}Hello\n{72}{96}Two|lines\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Save As through the menu with the given extension, into the open file's folder, CommitDialog Yes.
	private String saveAs(String name, String text, int extension) throws Exception {
		AlertDialog prompt = Subtitles.menu(Subtitles.open(Subtitles.write(folder.newFile(name), text)), R.id.saveAs);
		// The name field starts with the open file's name up to its first dot, and the path field
		// starts with that file's folder.
		assertEquals(name.substring(0, name.indexOf('.')), ((EditText) prompt.findViewById(R.id.fileName)).getText().toString());
		assertEquals(folder.getRoot().getAbsolutePath(), ((EditText) prompt.findViewById(R.id.pathName)).getText().toString());
		((EditText) prompt.findViewById(R.id.fileName)).setText("out");
		((Spinner) prompt.findViewById(R.id.spinner1)).setSelection(extension);
		Subtitles.click(prompt, DialogInterface.BUTTON_POSITIVE);
		// The Save As prompt is followed by a confirmation dialog whose positive button writes the
		// file.
		Subtitles.click(Subtitles.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Subtitles saved", ShadowToast.getTextOfLatestToast());
		// The output extension follows the spinner, not the source file.
		return Subtitles.read(new File(folder.getRoot(), extension == 0 ? "out.srt" : "out.sub"));
	}

	@Test
	public void savesSrtAsSrt() throws Exception {
		assertEquals(Subtitles.SRT, saveAs("film.srt", Subtitles.SRT, 0));
	}

	@Test
	public void savesSubAsSub() throws Exception {
		assertEquals(SUB, saveAs("film.sub", SUB, 1));
	}

	@Test
	public void convertsSubToSrt() throws Exception {
		assertEquals(Subtitles.SRT, saveAs("film.sub", SUB, 0));
	}

	@Test
	public void convertsSrtToSub() throws Exception {
		assertEquals(SUB, saveAs("film.srt", Subtitles.SRT, 1));
		// An upper-case .SRT extension is still read as SRT.
		assertEquals(SUB, saveAs("upper.SRT", Subtitles.SRT, 1));
	}

	@Test
	public void choosesAFolderForSaveAs() throws Exception {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		new File(root, "films").mkdirs();
		AlertDialog prompt = Subtitles.menu(Subtitles.open(Subtitles.write(folder.newFile("film.srt"), Subtitles.SRT)), R.id.saveAs);
		prompt.findViewById(R.id.chooseDirectory).performClick();

		assertEquals(root, shadowOf(Subtitles.latestDialog()).getTitle().toString());
		// Index 0 is the up entry, so films, the only folder this test creates at the storage
		// root, is expected at index 1.
		assertEquals("films", shadowOf(Subtitles.latestDialog()).getItems()[1].toString());
		shadowOf(Subtitles.latestDialog()).clickOnItem(1);
		assertEquals(root + "/films", shadowOf(Subtitles.latestDialog()).getTitle().toString());
		shadowOf(Subtitles.latestDialog()).clickOnItem(0);
		assertEquals(root, shadowOf(Subtitles.latestDialog()).getTitle().toString());

		// The neutral button is New folder; OK in its name prompt creates the folder and reopens
		// the chooser inside it.
		Subtitles.click(Subtitles.latestDialog(), DialogInterface.BUTTON_NEUTRAL);
		((EditText) shadowOf(Subtitles.latestDialog()).getView()).setText("made");
		Subtitles.click(Subtitles.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(root, "made").isDirectory());
		assertEquals(root + "/made", shadowOf(Subtitles.latestDialog()).getTitle().toString());

		// OK in the chooser writes the chosen folder into the Save As path field.
		Subtitles.click(Subtitles.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(root + "/made", ((EditText) prompt.findViewById(R.id.pathName)).getText().toString());
	}
}
