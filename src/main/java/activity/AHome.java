package activity;

/**
 * The home screen, which AddNewDialogHelp closes after a bookmark update.
 */
public interface AHome {
	void finish();
}
