/*
 * Invisible trampoline activity: onCreate starts the share chooser once with request code 1, and
 * onActivityResult deletes the temporary PNG and finishes whatever the result code, so the file is
 * removed whether the user shared it or cancelled.
 */
package lav.watermeter.widgets.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import lav.watermeter.AppUtils;

import java.io.File;

/**
 * Shares a widget image: the file in "param_bitmap_file" goes to the share chooser and is deleted
 * when the chooser returns. It has no layout of its own.
 */
public class ShareActivity extends Activity {
	public static final int REQ_CODE_SHARE_IMG = 1;

	public File file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-read from the intent on every onCreate, so the field is set again after recreation
		// before the chooser's result arrives.
		file = (File) getIntent().getSerializableExtra("param_bitmap_file");
		if (file == null) {
			finish();
		} else if (savedInstanceState == null) {
			// A recreated activity is still waiting for the chooser it started before.
			startActivityForResult(AppUtils.createShareIntent(this, file), REQ_CODE_SHARE_IMG);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CODE_SHARE_IMG) {
			AppUtils.deleteFile(file);
			finish();
		}
	}
}
