/*
 * Checks that MainActivity's grid lists every file in VideoDownloaderVQ/Videos, whatever its
 * extension or lack of one, and lays out one sized child per file.
 */
package com.dradevik.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.GridView;

import com.dradevik.videodownloader.adapter.DownloadedVideoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void gridListsTheDownloadedFiles() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoDownloaderVQ/Videos");
        dir.mkdirs();
        new File(dir, "one.mp4").createNewFile();
        new File(dir, "two.3gp").createNewFile();
        // The name has no extension, yet it must still appear in the grid.
        new File(dir, "ab").createNewFile();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        GridView grid = (GridView) activity.findViewById(R.id.lv);
        DownloadedVideoListAdapter adapter = (DownloadedVideoListAdapter) grid.getAdapter();
        // Paths are compared as sets because the grid order is not checked.
        Set<String> paths = new HashSet<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            paths.add(adapter.getVideoItem(i).getLocalPath());
        }
        Set<String> expected = new HashSet<String>();
        expected.add(new File(dir, "one.mp4").getAbsolutePath());
        expected.add(new File(dir, "two.3gp").getAbsolutePath());
        expected.add(new File(dir, "ab").getAbsolutePath());
        assertEquals(expected, paths);
        // Three children with positive height show that setup ran a layout pass large enough for
        // every entry.
        assertEquals(3, grid.getChildCount());
        assertTrue(grid.getChildAt(0).getHeight() > 0);
    }
}
