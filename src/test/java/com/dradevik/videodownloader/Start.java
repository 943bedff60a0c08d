/*
 * Runs MainActivity under Robolectric the way a launcher or an opened link would start it, then
 * prints the visible text, the grid's local paths and any dialog that is showing. print walks the
 * view tree depth first, so the output follows the order of each group's children.
 */
package com.dradevik.videodownloader;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dradevik.videodownloader.adapter.DownloadedVideoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches MainActivity as Android does, with -Dlink=URL as the
 * intent's data, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // With no -Dlink property the default empty string keeps the plain MAIN launch.
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        // setup() takes the activity from creation to resumed, so the screen is built before
        // anything reads it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println("== screen");
        print(activity.getWindow().getDecorView());
        GridView grid = (GridView) activity.findViewById(R.id.lv);
        DownloadedVideoListAdapter adapter = (DownloadedVideoListAdapter) grid.getAdapter();
        System.out.println("== grid: " + adapter.getCount() + " entries");
        for (int i = 0; i < adapter.getCount(); i++) {
            System.out.println(adapter.getVideoItem(i).getLocalPath());
        }
        // This is null when no dialog was ever created, and the isShowing check skips one that was
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and edit fields are TextViews too, so they print here. An empty one prints
            // its hint in brackets, which is "[null]" when it has no hint.
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
