/*
 * Drives EditSubtitleActivity the way a user would, through row taps, menu items, prompts and the
 * long-press menu, starting each test from Subtitles.SRT in a fresh temporary file. Results are
 * read back as list rows and as row backgrounds, where #FF9912 marks the selected line, yellow
 * marks a line reached by go-to or search, and transparent marks any other line.
 */
package com.dalnodex.subtitlescreator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditSubtitleActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EditSubtitleActivity activity;

	@Before
	public void openFile() throws Exception {
		// A new process starts with no line selected.
		Globals.ItemIndex = -1;
		activity = Subtitles.open(Subtitles.write(folder.newFile("film.srt"), Subtitles.SRT));
	}

	private void tapRow(int position) {
		ListView list = activity.getListView();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	// Types into the dialog's own input and presses OK.
	private void answer(AlertDialog dialog, String text) {
		((EditText) shadowOf(dialog).getView()).setText(text);
		Subtitles.click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	// The shown row's colour; a row scrolled off the list has no view.
	private int background(int position) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.getListView();
		// Child indexes count from the first shown row, so position 40 with row 40 at the top is
		// child 0.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	@Test
	public void savesOverTheOpenFile() throws Exception {
		// The blank line before id 1 is dropped on save, and the cue is written back followed by
		// an empty line.
		File file = Subtitles.write(folder.newFile("gaps.srt"), "\n1\n00:00:01,000 --> 00:00:02,500\nHello\n");
		activity = Subtitles.open(file);
		Subtitles.click(Subtitles.menu(activity, R.id.save), DialogInterface.BUTTON_POSITIVE);
		assertEquals("1\n00:00:01,000 --> 00:00:02,500\nHello\n\n", Subtitles.read(file));
		assertEquals("Subtitles saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editsTextAndSelectsTheNextLine() {
		Subtitles.menu(activity, R.id.editText);
		assertEquals("Select a line first", ShadowToast.getTextOfLatestToast());

		tapRow(0);
		AlertDialog prompt = Subtitles.latestDialog();
		assertEquals("Hello", ((EditText) prompt.findViewById(R.id.userInput)).getText().toString());
		// Pressing both formatting buttons wraps the text, so the saved line reads
		// <b><i>Hello</i></b>.
		prompt.findViewById(R.id.btnAdd1).performClick();
		prompt.findViewById(R.id.btnAdd2).performClick();
		Subtitles.click(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals("1\t00:00:01,000\t00:00:02,500\t<b><i>Hello</i></b>", Subtitles.rows(activity).get(0));
		assertEquals(Color.parseColor("#FF9912"), background(1));
		assertEquals(Color.TRANSPARENT, background(0));
	}

	@Test
	public void editsTimesWithTheSecondButtons() {
		tapRow(1);
		AlertDialog prompt = Subtitles.menu(activity, R.id.editTime);
		prompt.findViewById(R.id.time1).requestFocus();
		// With time1 focused, this button moves the start from 00:00:03,000 to 00:00:04,000; with
		// time2 focused, the other button moves the end from 00:00:04,000 to 00:00:03,000. An end
		// before its start is kept as entered.
		prompt.findViewById(R.id.btnAddMin).performClick();
		prompt.findViewById(R.id.time2).requestFocus();
		prompt.findViewById(R.id.btnSubMin).performClick();
		Subtitles.click(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2\t00:00:04,000\t00:00:03,000\tTwo\nlines", Subtitles.rows(activity).get(1));
	}

	@Test
	public void shiftsAllTimes() {
		// A decimal comma is accepted: +1.5 s and then -2 s move every time by -0.5 s, so
		// 00:00:01,000 becomes 00:00:00,500 and 00:00:04,000 becomes 00:00:03,500.
		answer(Subtitles.menu(activity, R.id.setTiming), "1,5");
		answer(Subtitles.menu(activity, R.id.setTiming), "-2");
		// A lone minus sign is no number: nothing moves.
		answer(Subtitles.menu(activity, R.id.setTiming), "-");
		assertEquals(Arrays.asList("1\t00:00:00,500\t00:00:02,000\tHello", "2\t00:00:02,500\t00:00:03,500\tTwo\nlines"),
				Subtitles.rows(activity));
	}

	@Test
	public void goesToLineAndFindsText() throws Exception {
		StringBuilder sub = new StringBuilder();
		for (int i = 1; i <= 60; i++) {
			sub.append("{" + i + "}{" + i + "}Line " + i + "\n");
		}
		activity = Subtitles.open(Subtitles.write(folder.newFile("long.sub"), sub.toString()));

		answer(Subtitles.menu(activity, R.id.goToLine), "40");
		assertEquals(Color.YELLOW, background(39));

		// Line 41 is on screen already: its row must be drawn anew.
		answer(Subtitles.menu(activity, R.id.findText), "LINE 41");
		// The search ignores case and scrolls the found row to the top of the list.
		assertEquals(40, activity.getListView().getFirstVisiblePosition());
		assertEquals(Color.YELLOW, background(40));

		// A decimal number is no line: the found row stays.
		answer(Subtitles.menu(activity, R.id.goToLine), "2.5");
		assertEquals(Color.YELLOW, background(40));
	}

	@Test
	public void selectionWinsOverAFoundRowAndEndsAfterTheLastLine() {
		tapRow(0);
		Subtitles.click(Subtitles.latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		// Row 0 stays selected after its prompt is cancelled; the search also matches that row,
		// and the selection colour is the one shown.
		answer(Subtitles.menu(activity, R.id.findText), "hello");
		assertEquals(Color.parseColor("#FF9912"), background(0));
		assertEquals(Color.TRANSPARENT, background(1));

		tapRow(1);
		// Accepting the prompt on the last row moves the selection past the end, which leaves no
		// line selected.
		Subtitles.click(Subtitles.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		ShadowToast.reset();
		Subtitles.menu(activity, R.id.editTime);
		assertEquals("Select a line first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletesALongPressedLine() {
		ListView list = activity.getListView();
		list.showContextMenuForChild(list.getChildAt(0));
		// Context-menu item 1 on row 0 asks for confirmation and, once accepted, removes that cue;
		// the remaining cue keeps its id 2.
		activity.getWindow().performContextMenuIdentifierAction(1, 0);
		Subtitles.click(Subtitles.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("2\t00:00:03,000\t00:00:04,000\tTwo\nlines"), Subtitles.rows(activity));
	}
}
