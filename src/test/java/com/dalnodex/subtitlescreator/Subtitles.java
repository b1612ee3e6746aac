/*
 * Helpers shared by the tests: UTF-8 file write and read, opening a file the way the app is
 * launched, picking menu items, pressing dialog buttons and reading the list back as text. The
 * dialog helpers depend on Robolectric tracking the most recently shown AlertDialog.
 */
package com.dalnodex.subtitlescreator;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Window;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: opens a file as a file manager would, and reads the list back as it shows it.
 */
public class Subtitles {

	/**
	 * Two cues, the second with two text lines, each followed by a blank line, which is the form
	 * the tests expect saving to produce.
	 */
	public static final String SRT = "1\n00:00:01,000 --> 00:00:02,500\nHello\n\n2\n00:00:03,000 --> 00:00:04,000\nTwo\nlines\n\n";

	public static File write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	// Sends the VIEW intent to MainActivity, then starts the editor that it asked for.
	public static EditSubtitleActivity open(File file) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
		// MainActivity has stored the file in Globals.fileSub and finished; the editor is built
		// from the intent it started, as the app would launch it.
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(EditSubtitleActivity.class, next).setup().get();
	}

	// Picks an item of the options menu, as the action bar does.
	public static AlertDialog menu(EditSubtitleActivity activity, int id) {
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		// If the item shows no dialog, as when it only raises a toast, this returns an older
		// dialog or null.
		return latestDialog();
	}

	public static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	// Presses a dialog button, then runs what the click posted.
	public static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Each shown row as "id, start, end, text", tab-separated.
	public static List<String> rows(EditSubtitleActivity activity) {
		ListView list = activity.getListView();
		List<String> rows = new ArrayList<String>();
		// Only rows laid out on screen are children, so a long file yields just its visible rows.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(row(list.getChildAt(i)));
		}
		return rows;
	}

	public static String row(View row) {
		return text(row, R.id.rowtext4) + "\t" + text(row, R.id.rowtext1) + "\t"
				+ text(row, R.id.rowtext2) + "\t" + text(row, R.id.rowtext3);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
