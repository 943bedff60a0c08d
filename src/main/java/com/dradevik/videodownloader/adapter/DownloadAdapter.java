/*
 * Shows download rows for the static MainActivity.linkedList of DownItem entries rather than for
 * the list given to the constructor. getView reuses recycled rows through a ViewHolder kept in the
 * view tag, then uses the item's status code to pick the progress bar value and the label.
 * sizeConverter turns byte counts into KB, MB or GB text, and refresh makes the list read the
 * shared data again.
 */
package com.dradevik.videodownloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradevik.videodownloader.MainActivity;
import com.dradevik.videodownloader.R;
import com.dradevik.videodownloader.VideoViewActivity;
import com.dradevik.videodownloader.download.DownItem;

import java.util.ArrayList;

public class DownloadAdapter extends BaseAdapter {

    Context mContext;
    private LayoutInflater mInflater;

    /**
     * Caches the child views of a row so findViewById runs only when the row is first inflated.
     */
    public static class ViewHolder {
        ImageView iv;
        ImageView ivRight;
        TextView name;
        TextView size;
        TextView percent;
        ProgressBar prg;
    }

    public DownloadAdapter(VideoViewActivity context, ArrayList<VideoItem> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count and the items come from the static shared list, so any change to that list
        // shows after refresh().
        return MainActivity.linkedList
                .size();
    }

    @Override
    public Object getItem(int position) {
        return MainActivity.linkedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared fields that getView overwrites on each call; they hold the current row only while
     * that call runs.
     */
    ViewHolder holder;
    DownItem downItem;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; otherwise its cached holder
        // is read back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.old_row_main, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.ivRight = (ImageView) convertView
                    .findViewById(R.id.iv);
            holder.name = (TextView) convertView
                    .findViewById(R.id.txt_name);
            holder.size = (TextView) convertView
                    .findViewById(R.id.txt_size);
            holder.percent = (TextView) convertView
                    .findViewById(R.id.txt_percent);
            holder.prg = (ProgressBar) convertView
                    .findViewById(R.id.prg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the position is past the end of the shared list, get throws, and a placeholder with
        // status 3 is shown instead.
        try {
            downItem = MainActivity.linkedList.get(position);
        } catch (Exception e) {
            // Placeholder item when the list entry is not available yet
            downItem = new DownItem();
            downItem.setName("Now downloading..");
            downItem.setStatus(3);
        }

        holder.name.setText(downItem.getName());
        // Status 0 shows an empty bar and READY; 1 shows live progress, with 42 giving "42/100"
        // and 100 giving COMPLETE; 2 shows a full bar and COMPLETE; 3 shows a full bar and
        // DOWNLOADING. Any other code changes only the name, so a recycled row keeps its old size
        // and label.
        switch (downItem.getStatus()) {
            case 0:
                holder.prg.setProgress(0);
                holder.size.setText(sizeConverter(String.valueOf(downItem.getSize())));
                holder.percent.setText("READY");
                break;
            case 1:
                holder.prg.setProgress(downItem.getProgress());
                holder.size.setText(sizeConverter(String.valueOf(downItem.getSize())));
                if (downItem.getProgress() == 100) {
                    holder.percent.setText("COMPLETE");
                } else {
                    holder.percent.setText(downItem.getProgress() + "/100");
                }
                break;
            case 2:
                holder.size.setText(sizeConverter(String.valueOf(downItem
                        .getSize())));
                holder.prg.setProgress(100);
                holder.percent.setText("COMPLETE");
                break;
            case 3:
                holder.size.setText(sizeConverter(String.valueOf(downItem
                        .getSize())));
                holder.prg.setProgress(100);
                holder.percent.setText("DOWNLOADING");
                break;
            default:
                break;
        }
        return convertView;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    Float sizeBytes;
    String sizeText;

    /**
     * The text is parsed as a float, so text that is not a number throws NumberFormatException.
     * Below 1 MiB it shows whole KB, so 512000 gives "500KB"; below 1 GiB it shows two-decimal MB,
     * so 5242880 gives "5.00MB"; above that it shows GB. String.format uses the default locale, so
     * the decimal mark may be a comma.
     */
    public String sizeConverter(String sizeInBytes) {
        sizeBytes = Float.parseFloat(sizeInBytes);
        if (sizeBytes < (1024 * 1024)) {
            sizeText = String.format("%.0fKB", sizeBytes / 1024.0F);
            return sizeText;
        }

        if (sizeBytes < (1024 * 1024 * 1024)) {
            sizeText = String.format("%.2fMB", sizeBytes / 1024F / 1024F);
        } else {
            sizeText = String.format("%.2fGB", sizeBytes / 1024F / 1024F / 1024F);
        }
        return sizeText;
    }
}
