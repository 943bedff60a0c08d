/*
 * Robolectric tests of saving a link. MainActivity, opened with a VIEW intent or given a pasted
 * link, shows a save dialog whose Download button leads through an optional disclaimer to a
 * DownloadManager request. Each test reads the dialogs, toasts and the shadow download manager,
 * and looks up requests by the activity's reference field. Shadow lookups return the newest
 * dialog, so tapDownload acts on whichever dialog opened last.
 */
package com.dradevik.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.dradevik.videodownloader.adapter.DownloadedVideoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveLinkTest {

    /**
     * A null link gives a plain launch; otherwise the activity gets ACTION_VIEW on the link, as it
     * would from a browser.
     */
    private static MainActivity open(String link) {
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        return controller.setup().get();
    }

    /** Taps Download in the save dialog that is showing. */
    private static void tapDownload() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idles the main looper afterwards so the dialogs and requests the tap triggers exist
        // before the assertions.
        dialog.findViewById(R.id.layout_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowDownloadManager downloads(Context context) {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static File videos() {
        return new File(Environment.getExternalStorageDirectory(), "VideoDownloaderVQ/Videos");
    }

    /** Where the download manager saves a file of the folder that the grid lists. */
    private static String destination(String name) {
        return new File(Environment.getExternalStoragePublicDirectory("VideoDownloaderVQ/Videos"), name).getAbsolutePath();
    }

    @Test
    public void openedLinkIsDownloadedAfterTheDisclaimer() {
        // The activity must resolve for an http VIEW of a .3gp link, which tests its intent
        // filter.
        MainActivity activity = open("http://127.0.0.1:8080/media/clip.3gp");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8080/media/clip.3gp"));
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_save);
        // The default hint is digits followed by _VQ. A typed name replaces it and the link's
        // extension is kept, giving holiday.3gp.
        assertTrue(name.getHint().toString().matches("\\d+_VQ"));
        name.setText("holiday");
        tapDownload();

        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.disclaimer_download), message(disclaimer));
        // Only after the disclaimer is accepted is a request queued, exactly one, for the link
        // itself.
        answer(disclaimer, AlertDialog.BUTTON_POSITIVE);

        ShadowDownloadManager manager = downloads(activity);
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(activity.reference));
        assertEquals("http://127.0.0.1:8080/media/clip.3gp", request.getUri().toString());
        assertEquals(destination("holiday.3gp"), request.getDestination().getPath());
    }

    @Test
    public void tickedBoxSkipsTheDisclaimerNextTime() {
        // Ticking the disclaimer's box must persist, so the second activity queues its request
        // without showing the disclaimer; reset makes the null check meaningful.
        MainActivity first = open("http://127.0.0.1/a.mp4");
        tapDownload();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) shadowOf(disclaimer).getView()).setChecked(true);
        answer(disclaimer, AlertDialog.BUTTON_POSITIVE);

        ShadowAlertDialog.reset();
        MainActivity second = open("http://127.0.0.1/b.mp4");
        String hint = ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_save)).getHint().toString();
        tapDownload();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowDownloadManager manager = downloads(second);
        // The count of 2 covers both activities' requests, and the untouched hint becomes the file
        // name.
        assertEquals(2, manager.getRequestCount());
        assertEquals(destination(hint + ".mp4"),
                shadowOf(manager.getRequest(second.reference)).getDestination().getPath());
    }

    @Test
    public void dailymotionLinkIsRefused() {
        // A link on the refused host shows not_download instead of the save dialog; confirming
        // finishes the activity with no request.
        MainActivity activity = open("http://www.dailymotion.com/video/x1.mp4");
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.not_download), message(refusal));
        answer(refusal, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(0, downloads(activity).getRequestCount());
    }

    @Test
    public void pastedVideoLinkIsDownloadedWithItsExtension() {
        MainActivity activity = open(null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // For each link, paste opens the save dialog holding the link. The first Download tap
        // leads to a dialog with the default-name hint, and the second tap plus the disclaimer
        // queue the request.
        for (String link : new String[] {"http://127.0.0.1/song.mp3", "http://127.0.0.1/movie.avi"}) {
            clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
            activity.findViewById(R.id.paste).performClick();
            assertEquals(link, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_save)).getText().toString());
            tapDownload();
            String hint = ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_save)).getHint().toString();
            tapDownload();
            answer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(activity).getRequest(activity.reference));
            assertEquals(link, request.getUri().toString());
            // The extension is everything from the link's last '.', so song.mp3 saves as the hint
            // plus ".mp3" and movie.avi as the hint plus ".avi".
            assertEquals(destination(hint + link.substring(link.lastIndexOf('.'))), request.getDestination().getPath());
        }
    }

    @Test
    public void pasteRefusesTextThatIsNoVideoLink() {
        MainActivity activity = open(null);
        // Before any clip is set, the paste button only toasts paste_help.
        activity.findViewById(R.id.paste).performClick();
        assertEquals(activity.getString(R.string.paste_help), ShadowToast.getTextOfLatestToast());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "just some words"));
        // Plain text pasted through the menu item still reaches the save dialog, but Download then
        // reports invalid_Link and queues nothing.
        shadowOf(activity).clickMenuItem(R.id.paste);
        tapDownload();
        assertEquals(activity.getString(R.string.invalid_Link), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(0, downloads(activity).getRequestCount());
    }

    @Test
    public void completedDownloadShowsInTheGrid() throws Exception {
        // The grid starts empty. The test creates the file itself before the completion broadcast,
        // and the grid must pick it up then, along with a down_complete toast.
        MainActivity activity = open("http://127.0.0.1/clip.mp4");
        GridView grid = (GridView) activity.findViewById(R.id.lv);
        assertEquals(0, grid.getAdapter().getCount());
        tapDownload();
        answer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        new File(videos(), "clip.mp4").createNewFile();
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.down_complete), ShadowToast.getTextOfLatestToast());
        DownloadedVideoListAdapter adapter = (DownloadedVideoListAdapter) grid.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals(new File(videos(), "clip.mp4").getAbsolutePath(), adapter.getVideoItem(0).getLocalPath());
    }

    @Test
    public void cancelClosesTheSaveDialog() {
        // Cancel must close the dialog without queuing any request.
        MainActivity activity = open("http://127.0.0.1/clip.mp4");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, downloads(activity).getRequestCount());
    }
}
