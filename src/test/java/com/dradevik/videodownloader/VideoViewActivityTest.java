/*
 * Drives VideoViewActivity under Robolectric to check three things: its grid lists the files in
 * the FBVideoSwitch folder, the row menu plays or deletes a file, and the options menu pastes a
 * trimmed link and opens App_More. Each test builds its own activity, and switchFolder and pick
 * are shared helpers.
 */
package com.dradevik.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.dradevik.videodownloader.adapter.DownloadedVideoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    private static File switchFolder() {
        File dir = new File(Environment.getExternalStorageDirectory(), "FBVideoSwitch");
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        return dir;
    }

    /**
     * Clicks grid position 0 whatever the row argument is, then picks the given row in the options
     * dialog that the click opens. Idling the main looper runs the work that the choice posted.
     */
    private static void pick(GridView grid, int row) {
        grid.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridListsTheFolderAndPlaysAndDeletes() throws Exception {
        File clip = new File(switchFolder(), "clip.mp4");
        clip.createNewFile();
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.lv);
        DownloadedVideoListAdapter adapter = (DownloadedVideoListAdapter) grid.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals(clip.getAbsolutePath(), adapter.getVideoItem(0).getLocalPath());

        // Row 0 starts a player with the file's URI and the video/mp4 type.
        pick(grid, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(clip), play.getData());
        assertEquals("video/mp4", play.getType());

        // Row 2 asks for confirmation, and the positive button then deletes the file and empties
        // the adapter.
        pick(grid, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.exists());
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void nameShorterThanAnExtensionIsListed() throws Exception {
        // A two-character name with no dot still counts as an entry.
        new File(switchFolder(), "ab").createNewFile();
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
        assertEquals(1, ((GridView) activity.findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void optionsMenuPastesAndOpensSettings() {
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", " http://127.0.0.1/a.mp4 "));
        shadowOf(activity).clickMenuItem(R.id.paste);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("http://127.0.0.1/a.mp4", ((EditText) dialog.findViewById(R.id.edt_save)).getText().toString());
        dialog.findViewById(R.id.layout_cancel).performClick();
        assertFalse(dialog.isShowing());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(App_More.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening settings must leave the grid on screen.
        assertTrue(activity.findViewById(R.id.lv).isShown());
    }
}
