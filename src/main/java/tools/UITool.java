package tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class UITool {

	/**
	 * A dialog with no title that shows the given layout.
	 */
	public static Dialog createDialog(Context context, int layout) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}
}
