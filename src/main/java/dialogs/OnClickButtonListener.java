/*
 * Callback for MessageDialog's OK button, given the dismissed dialog and the tapped view.
 */
package dialogs;

import android.app.Dialog;
import android.view.View;

public interface OnClickButtonListener {
	void onOKClick(Dialog dialog, View v);
}
