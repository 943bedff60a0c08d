/*
 * Robolectric tests of the home screen's actions. Each builds MainActivity, performs a tap, menu
 * pick or back press, and reads the started intent, latest dialog, popup or toast from Robolectric
 * shadows. Files are created in VideoDownloaderVQ/Videos before the activity is built, because the
 * grid is read right after setup. Shadow lookups return the newest dialog or popup, so each helper
 * must run right after the action that opens it.
 */
package com.dradevik.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dradevik.videodownloader.adapter.DownloadedVideoListAdapter;
import com.facebook.ads.AdView;

import activity.AWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {

    /**
     * Creates the listed folder if it is absent; mkdirs does nothing when it already exists.
     */
    private static File videos() {
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoDownloaderVQ/Videos");
        dir.mkdirs();
        return dir;
    }

    /**
     * Runs main-thread work posted by a click, so its effects exist before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the grid entry of the file and picks a row of the menu that follows. */
    private static void tapGridEntry(MainActivity activity, File file, int row) {
        // Matches entries by absolute path, so the file must already be in the adapter. Judging by
        // the tests below, row 0 of the menu opens the file, row 1 shares it and row 2 deletes it.
        GridView grid = (GridView) activity.findViewById(R.id.lv);
        DownloadedVideoListAdapter adapter = (DownloadedVideoListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getVideoItem(i).getLocalPath().equals(file.getAbsolutePath())) {
                grid.performItemClick(null, i, i);
            }
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        idle();
    }

    /**
     * Clicks the more-options button and calls the popup's listener directly with the item, then
     * pops the next started intent, or null if none.
     */
    private static Intent clickMore(MainActivity activity, int item) {
        activity.findViewById(R.id.more_options).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridEntryOpensAsVideoOrAudio() throws Exception {
        File clip = new File(videos(), "clip.mp4");
        File song = new File(videos(), "song.mp3");
        clip.createNewFile();
        song.createNewFile();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        tapGridEntry(activity, clip, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(clip), view.getData());
        assertEquals("video/mp4", view.getType());

        tapGridEntry(activity, song, 0);
        assertEquals("audio/*", shadowOf(activity).getNextStartedActivity().getType());

        // Row 1 starts a chooser whose wrapped intent carries the file as EXTRA_STREAM.
        tapGridEntry(activity, song, 1);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(song), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesFileAndGridEntry() throws Exception {
        File clip = new File(videos(), "clip.mp4");
        clip.createNewFile();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Row 2 asks first, with a dialog titled delete_sure; only its positive button deletes the
        // file and empties the grid.
        tapGridEntry(activity, clip, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.delete_sure), shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(clip.exists());
        assertEquals(0, ((GridView) activity.findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void moreMenuItemsStartTheirIntents() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rate and update both open the store details for APP_Name; rate also pins the intent to
        // the store app's package.
        Uri store = Uri.parse("market://details?id=" + MainActivity.APP_Name);

        Intent rate = clickMore(activity, R.id.rate);
        assertEquals(store, rate.getData());
        assertEquals("com.android.vending", rate.getPackage());
        assertEquals(store, clickMore(activity, R.id.update).getData());

        // Share sends a chooser whose inner text is the shareinfo string, a space, then the store
        // page address for APP_Name.
        Intent share = clickMore(activity, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(activity.getString(R.string.shareinfo) + " https://play.google.com/store/apps/details?id="
                + MainActivity.APP_Name, text);

        // Feedback wraps an ACTION_SENDTO mailto intent in a chooser. The final null shows that no
        // intent was left queued beyond the ones read.
        Intent chooser = clickMore(activity, R.id.feedback);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void infoOpensHelpPagesAndBookmarkSaveFinishesHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Info starts no activity and opens a help dialog instead, so the returned intent is
        // ignored.
        clickMore(activity, R.id.info);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());

        // The instagram_main entry opens a second, full-width dialog on top, with text s1.
        help.findViewById(R.id.instagram_main).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertEquals(activity.getString(R.string.s1), ((TextView) page.findViewById(R.id.t1)).getText().toString());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, page.getWindow().getAttributes().width);

        // The bookmark entry closes the help dialog before it opens the bookmark form.
        help.findViewById(R.id.add_site_bookmark).performClick();
        assertFalse(help.isShowing());
        Dialog bookmark = ShadowDialog.getLatestDialog();
        ((EditText) bookmark.findViewById(R.id.name_edit)).setText("Clips");
        ((EditText) bookmark.findViewById(R.id.url_edit)).setText("http://127.0.0.1/clips");
        // Submitting stores the address under the name in "bookmarks". The activity keeps running
        // until OK on the message dialog that follows, which finishes it.
        bookmark.findViewById(R.id.submit).performClick();
        assertEquals("http://127.0.0.1/clips", activity.getApplication()
                .getSharedPreferences("bookmarks", Context.MODE_PRIVATE).getString("Clips", null));

        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertFalse(activity.isFinishing());
        message.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpButtonShowsTheHelpText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shows an alert titled help1 whose message is the help text and the quick-paste text
        // joined by a newline.
        activity.findViewById(R.id.help).performClick();
        ShadowAlertDialog help = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.help1), help.getTitle().toString());
        assertEquals(activity.getString(R.string.help) + "\n" + activity.getString(R.string.quick_paste_string),
                help.getMessage().toString());
    }

    @Test
    public void browserButtonOpensAWebWhichLoadsAnEnteredAddress() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The browser button starts AWeb with action INTENT_ACTION_OPEN and the enter animation.
        activity.findViewById(R.id.open_browser).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AWeb.class.getName(), open.getComponent().getClassName());
        assertEquals("INTENT_ACTION_OPEN", open.getAction());
        assertEquals(R.anim.enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        AWeb web = Robolectric.buildActivity(AWeb.class, open).setup().get();
        EditText url = (EditText) web.findViewById(R.id.url);
        // The address already has a scheme, so it must load unchanged; IME_ACTION_GO fires AWeb's
        // editor listener.
        url.setText("http://127.0.0.1:8080/page");
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://127.0.0.1:8080/page", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void settingsOpensAppMore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The action_settings menu item starts App_More, whose layout's first child shows
        // app_name.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(App_More.class.getName(), settings.getComponent().getClassName());
        App_More more = Robolectric.buildActivity(App_More.class, settings).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void ratingPromptShowsUntilItsBoxIsTicked() {
        // On the first back press a prompt titled exitrating appears; ticking its box and pressing
        // positive opens the store page and finishes.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        first.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.getString(R.string.exitrating), shadowOf(prompt).getTitle().toString());
        ((CheckBox) shadowOf(prompt).getView()).setChecked(true);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=" + MainActivity.APP_Name),
                shadowOf(first).getNextStartedActivity().getData());
        assertTrue(first.isFinishing());

        // reset forgets the earlier prompt, so the null below shows that the second activity
        // showed none. The tick must outlive the first activity, because the second back press
        // finishes at once.
        ShadowAlertDialog.reset();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        second.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(second.isFinishing());
    }

    @Test
    public void adBannerRunsThroughTheLifecycle() {
        // Setup places an ad view as the first child of layout_ads; the lifecycle run then checks
        // that pause, resume, stop and destroy complete without throwing.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup ads = (ViewGroup) controller.get().findViewById(R.id.layout_ads);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        controller.pause().resume().pause().stop().destroy();
    }
}
