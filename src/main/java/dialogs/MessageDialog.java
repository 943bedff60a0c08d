/*
 * Displays a title and a message in an untitled dialog. Tapping OK dismisses it first and then
 * calls the listener, if one is set. The listener is read at click time, so it may be set at any
 * point before the tap.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradevik.videodownloader.R;

import tools.UITool;

/**
 * A title, a message and an OK button that calls the listener.
 */
public class MessageDialog {

	private final Dialog dialog;
	private OnClickButtonListener listener;

	public MessageDialog(Context context, String title, String message) {
		dialog = UITool.createDialog(context, R.layout.abs_message_popup);
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onOKClick(dialog, v);
				}
			}
		});
	}

	public void hideTitle(boolean hide) {
		// GONE rather than INVISIBLE, so a hidden title takes no space.
		dialog.findViewById(R.id.title).setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void setListener(OnClickButtonListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}
}
