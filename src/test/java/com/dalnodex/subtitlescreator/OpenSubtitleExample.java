/*
 * Opens the file named by the subtitle system property through the same path as the tests, then
 * prints every row. Each row is built by the adapter, so rows off screen are printed too.
 */
package com.dalnodex.subtitlescreator;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The README's command to open a file: mvn -q test -Dtest=OpenSubtitleExample -Dsubtitle=path/to/file.srt
 * Opens the file through MainActivity and prints each row as the list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenSubtitleExample {

	@Test
	public void printRows() {
		// A relative path is resolved against the working directory.
		EditSubtitleActivity activity = Subtitles.open(new File(System.getProperty("subtitle")).getAbsoluteFile());
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			System.out.println(Subtitles.row(adapter.getView(i, null, list)));
		}
	}
}
