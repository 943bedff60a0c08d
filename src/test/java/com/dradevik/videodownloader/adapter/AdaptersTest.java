/*
 * Checks three adapter-side pieces under Robolectric. The first is DownloadAdapter rows built from
 * the static MainActivity.linkedList. The second is VideoAdapter rows, whose thumbnail loads in
 * the background and whose play button opens the file. The third is the fixed cache folder names
 * from DataRepo. The helpers item and text build DownItem values and read a row's TextView.
 */
package com.dradevik.videodownloader.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradevik.videodownloader.Background;
import com.dradevik.videodownloader.MainActivity;
import com.dradevik.videodownloader.R;
import com.dradevik.videodownloader.Tap;
import com.dradevik.videodownloader.VideoViewActivity;
import com.dradevik.videodownloader.data.MyListItem;
import com.dradevik.videodownloader.download.DownItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private static DownItem item(String name, int status, int progress, int size) {
        DownItem item = new DownItem();
        item.setName(name);
        item.setStatus(status);
        item.setProgress(progress);
        item.setSize(size);
        return item;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadRowsShowNameSizeAndStatus() {
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
        MainActivity.linkedList = new LinkedList<DownItem>();
        MainActivity.linkedList.add(item("ready", 0, 0, 524288));
        MainActivity.linkedList.add(item("half", 1, 40, 1572864));
        MainActivity.linkedList.add(item("full", 1, 100, 1572864));
        MainActivity.linkedList.add(item("done", 2, 0, 1024));
        MainActivity.linkedList.add(item("busy", 3, 0, 1024));
        // The list passed in is empty, yet the count is 5, so the rows come from
        // MainActivity.linkedList.
        DownloadAdapter adapter = new DownloadAdapter(activity, new ArrayList<VideoItem>());
        assertEquals(5, adapter.getCount());

        // Expected labels by status: 0 shows READY. 1 shows progress/100 until progress reaches
        // 100 and then COMPLETE. 2 and 3 show COMPLETE and DOWNLOADING.
        String[] percents = {"READY", "40/100", "COMPLETE", "COMPLETE", "DOWNLOADING"};
        // Sizes are bytes scaled by 1024. 524288 gives 512KB, 1572864 is 1.5 x 1048576 and gives
        // 1.50MB with two decimals, and 1024 gives 1KB with none.
        String[] sizes = {"512KB", "1.50MB", "1.50MB", "1KB", "1KB"};
        for (int i = 0; i < 5; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(MainActivity.linkedList.get(i).getName(), text(row, R.id.txt_name));
            assertEquals(sizes[i], text(row, R.id.txt_size));
            assertEquals(percents[i], text(row, R.id.txt_percent));
        }
        assertEquals(40, ((ProgressBar) adapter.getView(1, null, null).findViewById(R.id.prg)).getProgress());
        // 2147483648 is 2 x 1024^3, above the int range and passed as a string, and it yields
        // 2.00GB.
        assertEquals("2.00GB", adapter.sizeConverter("2147483648"));
    }

    @Test
    public void videoRowShowsNameAndThumbnailAndOpensTheFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 800 by 600 PNG gives the adapter a real image to decode as the thumbnail.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyListItem entry = new MyListItem();
        entry.setName("picture");
        entry.setPath(picture.getAbsolutePath());
        LinkedList<MyListItem> entries = new LinkedList<MyListItem>();
        entries.add(entry);
        VideoAdapter adapter = new VideoAdapter(activity, entries, 0);

        View row = adapter.getView(0, null, null);
        assertEquals("picture", text(row, R.id.item_name));
        final ImageView thumbnail = (ImageView) row.findViewById(R.id.item_img);
        // The thumbnail arrives asynchronously, so the test polls until a drawable is set.
        Background.until(() -> thumbnail.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // Whatever the 800 by 600 source, the shown bitmap is expected to be a 360 by 360 square.
        assertEquals(360, shown.getWidth());
        assertEquals(360, shown.getHeight());

        // Tap needs real bounds, so the row is attached and the looper idled to lay it out.
        activity.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(row.findViewById(R.id.item_play));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(picture), open.getData());
        // The play button opens the file as video/mp4 even though the file is a PNG.
        assertEquals("video/mp4", open.getType());

        // With activity checking on, starting an intent that no activity resolves throws, and the
        // adapter is expected to answer with the Failed... toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row.findViewById(R.id.item_play).performClick();
        assertEquals("Failed...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataRepoNamesTheCacheFolders() {
        DataRepo repo = DataRepo.getInstance(RuntimeEnvironment.getApplication());
        // The old names are bare folder names, and the new ones are paths under the app's
        // Android/data directory.
        assertEquals("~Video Down_images", repo.getOldCacheImageFolder());
        assertEquals("~Video Down_http", repo.getOldCacheHTTPRequestFolder());
        assertEquals("/Android/data/com.dradevik.videodownloader/cacheImages", repo.getNewCacheImageDirPath());
        assertEquals("/Android/data/com.dradevik.videodownloader/cacheHttp", repo.getNewCacheHTTPDirPath());
    }
}
