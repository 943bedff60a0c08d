/*
 * Shows an untitled dialog with name and address fields. On submit it stores the address under the
 * name in the "bookmarks" preferences, dismisses itself and then calls onUpdateBookmark, which
 * each subclass supplies. The constructor only builds the dialog; show() displays it.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import application.App;

import com.dradevik.videodownloader.R;

import tools.UITool;

/**
 * Asks for a bookmark's name and address and keeps it in the app's preferences.
 */
public abstract class BookmarkDialog {

	private final Dialog dialog;

	public BookmarkDialog(Context context, final App app) {
		dialog = UITool.createDialog(context, R.layout.abs_bookmark_saver);
		final EditText name = (EditText) dialog.findViewById(R.id.name_edit);
		final EditText url = (EditText) dialog.findViewById(R.id.url_edit);
		dialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is the key, so saving a name again overwrites its address; commit
				// writes before the callback runs.
				app.getSharedPreferences("bookmarks", Context.MODE_PRIVATE).edit()
						.putString(name.getText().toString(), url.getText().toString()).commit();
				dialog.dismiss();
				onUpdateBookmark();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public abstract void onUpdateBookmark();
}
