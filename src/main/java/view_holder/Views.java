package view_holder;

import android.app.Dialog;
import android.view.ViewGroup;

public class Views {

	/**
	 * Makes the dialog's window fill the screen.
	 */
	public static void dialog_fillParent(Dialog dialog) {
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
