/*
 * Browses folders one dialog at a time: each chooseDirectory call lists one folder's subfolders,
 * stores that folder in m_dir and shows a new list dialog whose taps call it again on the parent
 * or on a subfolder. The listeners read m_dir at click time, so they act on the folder whose
 * dialog is showing. OK hands m_dir to the listener, and New folder prompts for a name, creates
 * that folder and reopens the chooser inside it.
 */
package com.dalnodex.subtitlescreator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lets the user browse folders, go up, make a new folder, and hands the chosen folder's path back.
 */
public class DirectoryChooserDialog {

	public interface ChosenDirectoryListener {
		public void onChosenDir(String chosenDir);
	}

	private Context m_context;
	private ChosenDirectoryListener m_chosenDirectoryListener;
	/**
	 * Read only while chooseDirectory builds its dialog, so a change takes effect from the next
	 * dialog shown.
	 */
	private boolean m_isNewFolderEnabled = true;
	private String m_dir = "";

	public DirectoryChooserDialog(Context context, ChosenDirectoryListener chosenDirectoryListener) {
		m_context = context;
		m_chosenDirectoryListener = chosenDirectoryListener;
	}

	public void setNewFolderEnabled(boolean isNewFolderEnabled) {
		m_isNewFolderEnabled = isNewFolderEnabled;
	}

	// An empty dir starts at the external storage root.
	public void chooseDirectory(String dir) {
		File dirFile = dir.equals("") ? Environment.getExternalStorageDirectory() : new File(dir);
		m_dir = dirFile.getAbsolutePath();

		// The first entry goes up to the parent; the others are the subfolders by name.
		final ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null for a path it cannot list, such as a missing folder; only the up
		// entry is then shown.
		File[] files = dirFile.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					names.add(file.getName());
				}
			}
		}
		// Sorting happens before the up entry goes in, so that entry stays at index 0; the order
		// is String order, in which "Zed" comes before "alpha".
		Collections.sort(names);
		names.add(0, "..");

		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(m_dir).setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						File parent = new File(m_dir).getParentFile();
						// Item positions match the indexes of names, so position 2 in [.., A, b]
						// opens subfolder b. Position 0 goes up, and at the filesystem root, which
						// has no parent, the same folder is shown again.
						if (which > 0) {
							chooseDirectory(new File(m_dir, names.get(which)).getAbsolutePath());
						} else if (parent != null) {
							chooseDirectory(parent.getAbsolutePath());
						} else {
							chooseDirectory(m_dir);
						}
					}
				})
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						m_chosenDirectoryListener.onChosenDir(m_dir);
					}
				})
				.setNegativeButton("Cancel", null);

		if (m_isNewFolderEnabled) {
			builder.setNeutralButton("New folder", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					askNewFolder();
				}
			});
		}
		builder.create().show();
	}

	// Asks for a name, makes that folder inside the current one and moves into it.
	private void askNewFolder() {
		final EditText input = new EditText(m_context);
		new AlertDialog.Builder(m_context).setTitle("New folder").setView(input)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						File newDir = new File(m_dir, input.getText().toString());
						newDir.mkdir();
						chooseDirectory(newDir.getAbsolutePath());
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						chooseDirectory(m_dir);
					}
				}).show();
	}
}
