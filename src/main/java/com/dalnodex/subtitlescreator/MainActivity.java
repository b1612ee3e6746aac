/*
 * Hands a viewed file to the editor: stores the path of the intent's data in Globals.fileSub,
 * starts EditSubtitleActivity, then finishes so it leaves no screen behind.
 */
package com.dalnodex.subtitlescreator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

/**
 * Entry point: a file manager's VIEW intent names the subtitle file, which the editor then opens.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Globals.fileSub = new File(getIntent().getData().getPath());
		startActivity(new Intent(this, EditSubtitleActivity.class));
		finish();
	}
}
