/*
 * Exercises DownManager's download queue against a LocalServer under Robolectric, recording what,
 * arg1 and arg2 of every message the manager posts to its handler. setUp clears the static manager
 * before init and creates the video folder that downloads write into. Tests queue items with
 * addItem and start them with requestDownload. They then wait in Background.until for a success or
 * cancel signal before checking the files and the message sequence.
 */
package com.dradevik.videodownloader.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dradevik.videodownloader.Background;
import com.dradevik.videodownloader.LocalServer;
import com.dradevik.videodownloader.R;
import com.dradevik.videodownloader.common.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownManagerTest {

    /**
     * The main-looper handler fills this list, each entry being {what, arg1, arg2}.
     */
    private final List<int[]> messages = new ArrayList<int[]>();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DownManager.downloadManager = null;
        DownManager.init(context);
        DownManager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(new int[] {msg.what, msg.arg1, msg.arg2});
            }
        });
        new File(Common.getVideoDir(context)).mkdirs();
    }

    private static DownItem item(String name, String url) {
        DownItem item = new DownItem();
        item.setName(name);
        item.setURL(url);
        return item;
    }

    /** The message kinds in order, each progress run folded into one. */
    private String kinds() {
        StringBuilder kinds = new StringBuilder();
        for (int[] message : messages) {
            String kind = message[0] + " ";
            // Consecutive DOWNLOAD_ITEM_PROGRESS messages collapse into one token. For whats 0, P,
            // P, 1 the string becomes "0 P 1", because the second P finds the text already ending
            // in "P ".
            if (!(message[0] == DownManager.DOWNLOAD_ITEM_PROGRESS && kinds.toString().endsWith(kind))) {
                kinds.append(kind);
            }
        }
        return kinds.toString().trim();
    }

    private boolean received(int what) {
        for (int[] message : messages) {
            if (message[0] == what) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void queueDownloadsEachItemInTurn() throws Exception {
        byte[] first = new byte[307200];
        byte[] second = new byte[2048];
        // A marker at a different index in each body makes swapped files fail the comparison.
        first[5] = 1;
        second[7] = 2;
        try (LocalServer server = new LocalServer()) {
            DownManager.addItem(item("first.mp4", server.serve("/first.mp4", first)));
            DownManager.addItem(item("second.mp4", server.serve("/second.mp4", second)));
            assertTrue(DownManager.requestDownload());
            Background.until(() -> received(DownManager.DOWNLOAD_SUCCESS));
        }
        assertArrayEquals(first, Files.readAllBytes(new File(Common.getVideoDir(context), "first.mp4").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(Common.getVideoDir(context), "second.mp4").toPath()));
        // This is the folded sequence for two good items, with each progress run counted once.
        assertEquals("0 11 12 13 11 1", kinds());
        // The second message's arg2 carries the first file's full size, 307200 bytes.
        assertEquals(307200, messages.get(1)[2]);
        // Pins the total at 39 messages, so any change in how often the manager posts shows up
        // here.
        assertEquals(34, messages.size() - 5);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A started run is expected to post a notification under Common.NOTI_ID with the
        // start-download ticker.
        assertEquals(context.getString(R.string.noti_start_download),
                shadowOf(notifications).getNotification(Common.NOTI_ID).tickerText.toString());
    }

    @Test
    public void failedItemIsReportedAndTheQueueGoesOn() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // server.url without serve names a path the server was never given, so this item fails
            // while the next one still downloads.
            DownManager.addItem(item("gone.mp4", server.url("/gone.mp4")));
            DownManager.addItem(item("here.mp4", server.serve("/here.mp4", new byte[2048])));
            DownManager.requestDownload();
            Background.until(() -> received(DownManager.DOWNLOAD_SUCCESS));
        }
        assertEquals("0 11 14 11 1", kinds());
        assertTrue(new File(Common.getVideoDir(context), "here.mp4").exists());
    }

    @Test
    public void nameOutsideTheFolderWritesNothing() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // A name that climbs out of the video folder must not create x at the storage root and
            // must never start an item. The queue still ends in DOWNLOAD_SUCCESS.
            DownManager.addItem(item("../x", server.serve("/x", new byte[] {1, 2, 3})));
            DownManager.requestDownload();
            Background.until(() -> received(DownManager.DOWNLOAD_SUCCESS));
        }
        assertFalse(new File(Environment.getExternalStorageDirectory(), "x").exists());
        assertFalse(received(DownManager.DOWNLOAD_ITEM_START));
    }

    @Test
    public void cancelStopsTheRunAndRemovesThePartialFile() throws Exception {
        File partial = new File(Common.getVideoDir(context), "big.mp4");
        try (LocalServer server = new LocalServer()) {
            DownManager.addItem(item("big.mp4", server.hold("/big.mp4", new byte[409600])));
            DownManager.requestDownload();
            // Waiting for bytes on disk makes the cancel land while the transfer is under way.
            Background.until(() -> partial.length() > 0);
            DownManager.cancelIndex();
            server.release();
            Background.until(() -> !partial.exists());
        }
        assertTrue(received(DownManager.DOWNLOAD_CANCEL));
        assertFalse(received(DownManager.DOWNLOAD_SUCCESS));
        // A cancelled run posts no success and leaves the queue empty.
        assertEquals(0, DownManager.linkedList.size());
    }
}
