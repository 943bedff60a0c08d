/*
 * Drives the ralvotor MainActivity and FacebookHelp under Robolectric. It covers fetching a link
 * from a LocalServer, the download offer dialog, saving into VDS/Instagram, the downloads grid
 * with its play, share and delete actions, the tab pager and the link field. open waits until the
 * pager adapter's load fills names, fetch types a link and taps the download button, and stream
 * reads the shared file back from the chooser intent. Saved files are tied to SharedPreferences
 * entries keyed by file name, and the grid lists only files that have such an entry.
 */
package ralvotor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.videodownloader.Background;
import com.dradevik.videodownloader.LocalServer;
import com.dradevik.videodownloader.R;
import com.dradevik.videodownloader.Tap;

import help.FacebookHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InstagramScreenTest {

    /**
     * This is the save folder under external storage, and mkdirs leaves an existing folder as it
     * is.
     */
    private static File folder() {
        File dir = new File(Environment.getExternalStorageDirectory(), "VDS/Instagram");
        dir.mkdirs();
        return dir;
    }

    private static MainActivity open(Intent intent) throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // names stays null until the downloads list has been loaded, so reading it earlier would
        // fail.
        Background.until(() -> activity.pagerAdapter.names != null);
        return activity;
    }

    private static void fetch(MainActivity activity, String link) {
        activity.pagerAdapter.enterLink.setText(link);
        // Tap is used instead of performClick so that a real touch reaches the button's centre
        // through its parent.
        Tap.on(activity.pagerAdapter.downloadLink);
    }

    /** The file that the chooser just started shares. */
    private static Uri stream(MainActivity activity) {
        // Sharing starts a chooser whose EXTRA_INTENT wraps the send intent, and that inner
        // intent's EXTRA_STREAM is the file URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static int backgroundOf(View view) {
        // Reports which drawable resource the view's background was created from, which tells the
        // selected tab apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void videoPageOffersBothAndTheVideoLandsInTheList() throws Exception {
        byte[] video = new byte[12000];
        video[0] = 7;
        try (LocalServer server = new LocalServer()) {
            String thumb = server.serve("/media/thumb.jpg", new byte[] {1});
            String clip = server.serve("/media/Clip.mp4", video);
            // The page names the thumbnail and the clip in meta content attributes. Its path
            // contains instagram.com/p, unlike the plain address refused in
            // emptyAndForeignLinksAreRefused.
            String page = server.serve("/instagram.com/p/abc", ("<a href=\"" + server.url("/") + "\">x</a><meta content=\""
                    + thumb + "\"><meta content=\"" + clip + "\">").getBytes("UTF-8"));
            final MainActivity activity = open(new Intent());
            fetch(activity, page);
            Background.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            // This page offers both the image and the video choices.
            assertTrue(offer.findViewById(R.id.download_image).isShown());

            offer.findViewById(R.id.download_video).performClick();
            // The served name Clip.mp4 is expected to be saved in lower case.
            final File saved = new File(folder(), "clip.mp4");
            // The list reloads after the save, so names holding one entry marks the download as
            // done.
            Background.until(() -> activity.pagerAdapter.names.length == 1);
            assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
            assertEquals(activity.getString(R.string.download_complete),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // Each saved file records its thumbnail URL under its own name and a flag under its
            // name plus info.
            assertEquals(thumb, prefs.getString("clip.mp4", ""));
            assertTrue(prefs.getBoolean("clip.mp4info", false));
            assertEquals("clip.mp4", activity.pagerAdapter.names[0]);
            GridView grid = (GridView) activity.findViewById(R.id.downloads_list);
            assertEquals(1, grid.getAdapter().getCount());

            // The completion dialog's positive button shares the saved file.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Uri.fromFile(saved), stream(activity));

            String gone = server.url("/media/gone.mp4");
            // Quoted URLs without meta tags are still found, and this video URL points at a path
            // that was never served.
            fetch(activity, server.serve("/instagram.com/p/gone", ("\"" + thumb + "\" \"" + gone + "\"").getBytes("UTF-8")));
            Background.until(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.download_video) != null);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.download_video).performClick();
            // The failed download closes the offer and leaves the earlier clip.mp4 in place.
            Background.until(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertTrue(saved.exists());
        }
    }

    @Test
    public void imageOnlyPageOffersTheImageAndOtherPagesNothing() throws Exception {
        try (LocalServer server = new LocalServer()) {
            String image = server.url("/media/photo.jpg");
            String page = server.serve("/instagram.com/p/img", ("\"" + image + "\"").getBytes("UTF-8"));
            String empty = server.serve("/instagram.com/p/none", "no media".getBytes("UTF-8"));
            MainActivity activity = open(new Intent());
            fetch(activity, page);
            Background.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(offer.findViewById(R.id.download_image).isShown());
            // A page with only an image URL offers no video choice at all.
            assertEquals(null, offer.findViewById(R.id.download_video));

            offer.dismiss();
            // Clearing toasts keeps an earlier message from satisfying the wait below.
            ShadowToast.reset();
            fetch(activity, empty);
            String invalid = activity.getString(R.string.invalid_url);
            Background.until(() -> invalid.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void emptyAndForeignLinksAreRefused() throws Exception {
        MainActivity activity = open(new Intent());
        fetch(activity, "");
        // Both refusals show their toast at once, with no fetch to wait for.
        assertEquals(activity.getString(R.string.empty_url), ShadowToast.getTextOfLatestToast());
        fetch(activity, "http://127.0.0.1/video.mp4");
        assertEquals(activity.getString(R.string.invalid_url_main), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsSwitchPagesAndMarkTheSelectedOne() throws Exception {
        MainActivity activity = open(new Intent());
        // The pager opens on page 1, between the tutorial page 0 and the downloads page 2.
        assertEquals(1, activity.myPager.getCurrentItem());
        activity.tutorialTab.performClick();
        assertEquals(0, activity.myPager.getCurrentItem());
        // The selected tab gets the rounded background, and the others get rounded_help.
        assertEquals(R.drawable.rounded, backgroundOf(activity.tutorialTab));
        assertEquals(R.drawable.rounded_help, backgroundOf(activity.downpostTab));
        activity.downloadTab.performClick();
        assertEquals(2, activity.myPager.getCurrentItem());
        assertEquals(R.drawable.rounded, backgroundOf(activity.downloadTab));
        assertEquals(R.drawable.rounded_help, backgroundOf(activity.tutorialTab));

        // The extra ska=robin opens the activity straight on the downloads page.
        MainActivity downloads = open(new Intent().putExtra("ska", "robin"));
        assertEquals(2, downloads.myPager.getCurrentItem());
    }

    @Test
    public void linkFieldTakesTheClipboardAndClears() throws Exception {
        MainActivity activity = open(new Intent());
        // Clicking the field opens the option list, and choosing item 0 dismisses it.
        activity.pagerAdapter.enterLink.performClick();
        ((ListView) activity.pagerAdapter.alertDD.findViewById(R.id.option)).performItemClick(null, 0, 0);
        assertFalse(activity.pagerAdapter.alertDD.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://instagram.com/p/xyz"));
        activity.onPause();
        // The clipboard link is expected in the field after the activity resumes.
        activity.onResume();
        assertEquals("https://instagram.com/p/xyz", activity.pagerAdapter.enterLink.getText().toString());
        Tap.on(activity.pagerAdapter.clearText);
        assertEquals("", activity.pagerAdapter.enterLink.getText().toString());

        Tap.on(activity.findViewById(R.id.go_to_instagram));
        // The Instagram button opens the app's Play Store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void downloadsPageListsNewestFirstAndDeletes() throws Exception {
        File old = new File(folder(), "old.jpg");
        File recent = new File(folder(), "recent.mp4");
        Files.write(old.toPath(), new byte[] {1});
        Files.write(recent.toPath(), new byte[] {2});
        // Distinct modification times fix the expected order, newest first.
        old.setLastModified(1000000L);
        recent.setLastModified(2000000L);
        // No preference entry is made for this file, so it is expected to stay out of names.
        new File(folder(), "unrecorded.jpg").createNewFile();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication());
        // Only old.jpg and recent.mp4 get entries, and only recent.mp4 gets the info flag.
        prefs.edit().putString("old.jpg", "file:///none.jpg").putString("recent.mp4", "file:///none.jpg")
                .putBoolean("recent.mp4info", true).commit();

        MainActivity activity = open(new Intent().putExtra("ska", "robin"));
        assertArrayEquals(new String[] {"recent.mp4", "old.jpg"}, activity.pagerAdapter.names);
        GridView grid = (GridView) activity.findViewById(R.id.downloads_list);
        View row = grid.getAdapter().getView(0, null, grid);
        // Row 0 is recent.mp4, and play opens it as video/mp4.
        row.findViewById(R.id.btn_play).performClick();
        assertEquals("video/mp4", shadowOf(activity).getNextStartedActivity().getType());
        row.findViewById(R.id.btn_share).performClick();
        assertEquals(Uri.fromFile(recent), stream(activity));
        // Long-pressing row 0 opens the option list, whose item 1 also shares the file.
        grid.getOnItemLongClickListener().onItemLongClick(grid, row, 0, 0);
        ((ListView) activity.pagerAdapter.alertDD.findViewById(R.id.option)).performItemClick(null, 1, 1);
        assertEquals(Uri.fromFile(recent), stream(activity));

        row.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.delete_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirmed delete the grid reloads to the one remaining file, old.jpg.
        Background.until(() -> grid.getAdapter().getCount() == 1);
        assertFalse(recent.exists());
        assertTrue(old.exists());
    }

    @Test
    public void emptyDownloadsPageSaysSo() throws Exception {
        // The test expects the no_data_found text on a normally opened activity.
        MainActivity activity = open(new Intent());
        assertEquals(activity.getString(R.string.no_data_found),
                ((TextView) activity.findViewById(R.id.errorText)).getText().toString());
    }

    @Test
    public void facebookHelpShowsTheInstagramHelpPage() {
        FacebookHelp help = Robolectric.buildActivity(FacebookHelp.class).setup().get();
        assertEquals(help.getString(R.string.s1), ((TextView) help.findViewById(R.id.t1)).getText().toString());
        // The help screen must stay open after setup.
        assertFalse(help.isFinishing());
    }
}
