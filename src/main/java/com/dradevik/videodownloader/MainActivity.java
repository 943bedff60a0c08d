/*
 * Runs the app's home screen: it shows the files in the VideoDownloaderVQ/Videos folder of
 * external storage as a grid, and turns a link into a DownloadManager request that saves into that
 * same folder. The link comes either from the intent that opened the activity or from the
 * clipboard. init() and pasteLink() each choose a file extension and a timestamp name, then show a
 * save dialog whose download button leads, sometimes through a disclaimer, to startdownload(). The
 * fields URI, fileExt, fileName, editText and dialog carry state between these steps, so a save
 * dialog must be built before startdownload() reads them. When the system reports a finished
 * download, the broad receiver rescans the folder and rebuilds the grid, as onResume also does.
 */
package com.dradevik.videodownloader;

import activity.ABase;
import activity.AHome;
import activity.AWeb;
import activity.AddNewDialogHelp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.dradevik.videodownloader.Schema.DownloadDataFile;
import com.dradevik.videodownloader.Schema.RateReviewTracker;
import com.dradevik.videodownloader.adapter.DownloadedVideoListAdapter;
import com.dradevik.videodownloader.adapter.VideoItem;
import com.dradevik.videodownloader.common.Common;
import com.dradevik.videodownloader.download.DownItem;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Holds both the download flow and the grid of saved files. The public methods that take a View
 * have the shape of click handlers, while onCreate wires up the receiver, the ads and the first
 * folder scan.
 */
public class MainActivity extends ABase implements AHome {
    /**
     * Set to VIDEO by clickEventVideo and on every path through init(), since init assigns it
     * before checking the link.
     */
    public static int SELECTMODE;
    LinearLayout contentFrame;
    RelativeLayout layoutMenu;
    RelativeLayout layoutVideo;
    RelativeLayout layoutDownload;
    public static final String APP_Name = "com.dradevik.videodownloader";
    RelativeLayout cancelLayout, downloadLayout, dialogLayout;
    DownloadManager dManager;
    FragmentManager mFragmentManager;
    EditText editText;
    Dialog dialog;
    Context mContext;
    DownItem downItem;
    TextView txtmenu;
    public final static int VIDEO = 1;
    Runnable refresh;
    static Context context;
    Uri URI;
    String aExt;
    String fileExt;
    String fileName;
    static String downloadFileName = "VID";
    File file;
    /**
     * Id returned by the last enqueue; null until the first startdownload call. Whether it is null
     * decides both registering broad and unregistering it in onDestroy.
     */
    Long reference;
    public static boolean NOW_DOWNLOAD = true;
    int downloads;
    String path;
    String url;
    boolean rateComplete;
    int deleteposition;
    SharedPreferences sp;
    SharedPreferences preferenceManager;
    SharedPreferences.Editor ed;
    BroadcastReceiver broad;
    BroadcastReceiver receiver;
    static boolean isComplete;
    /**
     * Backing list for the grid, created once by GetAllDownloadedVideos and then cleared and
     * refilled. The grid handlers index it by deleteposition, so they always read the current
     * scan.
     */
    ArrayList<VideoItem> list;
    GridView listview;
    DownloadedVideoListAdapter imadpter;
    String Add = "";
    /**
     * Set by browseTo to the folder being listed; fill() uses the length of its path to cut titles
     * out of file paths.
     */
    File currentDirectory = new File("/");
    /**
     * Starts true and is not changed anywhere in this class, so onCreate runs the first scan.
     */
    boolean addedNewVideo = true;
    public static final int DOWNLOAD_START = 0;
    public static final int DOWNLOAD_FAIL = 2;
    public static final int DOWNLOAD_CANCEL = 3;
    public static final int DOWNLOAD_ITEM_START = 11;
    public static final int DOWNLOAD_ITEM_PROGRESS = 12;
    public static final int DOWNLOAD_ITEM_SUCCESS = 13;
    public static final int DOWNLOAD_ITEM_FAIL = 14;
    /**
     * Static, so it is shared by every instance. addItem replaces it with a new one-element list
     * on each call, so it holds only the most recent DownItem.
     */
    public static LinkedList<DownItem> linkedList;
    static int itemIndex = 0;
    static int downloadCount = 0;
    // -------------------------------------START-APP SDK-----------------------------------
    private StartAppAd startAppAd = new StartAppAd(this);
    // --------------------------------------facebook-------------------------------------------------------------------
    private AdView adView;
    /**
     * Built on the first tap of the info menu item and kept, so later taps reuse the same helper.
     */
    AddNewDialogHelp addNewDialogHelp;


    // ---------------------------------Main Menu Item Click---------------------------------------------------------
    public void clickEventVideo(View view) {
        SELECTMODE = VIDEO;
        if (Common.NOW_LOADING) {
        }
    }

    public void OnclickRefresh(View v) {
        // Opens AWeb with the INTENT_ACTION_OPEN action. overridePendingTransition has to follow
        // startActivity to replace the default transition with the enter/out animations.
        Intent intent = new Intent(MainActivity.this, AWeb.class);
        intent.setAction("INTENT_ACTION_OPEN");
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.out);
    }

    public void OnclickMore(View v) {
        // Builds a popup anchored to the tapped view from main_menu_new. Each item id maps to one
        // intent or dialog below, and an id with no case does nothing.
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.main_menu_new, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rate:
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_Name));
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                        break;
                    case R.id.share:
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // The shared text is the shareinfo string, a space, and the store web page
                        // for APP_Name; the app name is used as the subject.
                        String shareBody = getResources().getString(R.string.shareinfo) + " " + "https://play.google.com/store/apps/details?id=" + APP_Name;
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
                        break;
                    case R.id.info:
                        // The helper is created lazily with an anonymous subclass, because it
                        // requires a showDownloadMakerDialog override, which is left empty here.
                        if (addNewDialogHelp == null)
                            addNewDialogHelp = new AddNewDialogHelp(MainActivity.this, app) {
                                @Override
                                protected void showDownloadMakerDialog(Object ob) {

                                }
                            };
                        addNewDialogHelp.showDialog();
                        break;
                    case R.id.update:
                        // Same store intent as the rate item: both open the app's market page
                        // restricted to the Play Store package.
                        Intent updateintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_Name));
                        updateintent.setPackage("com.android.vending");
                        startActivity(updateintent);
                        break;
                    case R.id.feedback:
                        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps. The
                        // body is the two feedback hint strings separated by a newline.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.suggest_d));
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.feedback_content_hint) + "\n" + getString(R.string.feedback_content_missing));
                        startActivity(Intent.createChooser(emailIntent, getString(R.string.suggest_d)));
                        break;
                }
                // Returns true for every click, including ids that match no case, so the popup
                // treats every click as consumed.
                return true;
            }
        });
        popup.show();
    }

    public void OnClickHelp(View v) {

        // Builds a help alert whose message is the help text and the quick-paste hint joined by a
        // newline; OK only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.help1));
        String alert1 = getResources().getString(R.string.help);
        String alert2 = getResources().getString(R.string.quick_paste_string);
        builder.setMessage(alert1 + "\n" + alert2);
        builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Handles the link the activity was started with. With no intent data it only sets the mode
     * and looks up layoutVideo. With data, it builds the save dialog, except for links containing
     * dailymotion, where an alert finishes the activity on OK. It also fills sp and ed, which
     * startdownload later writes through, so init must run before any download. The early return
     * for dailymotion skips the layoutVideo lookup at the end.
     */
    public void init() {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();
        if (getIntent().getData() != null) {
            SELECTMODE = VIDEO;
            URI = getIntent().getData();
            // String.matches requires the whole string to match, so the .* on both sides lets the
            // name appear anywhere in the link.
            if (URI.toString().matches(".*dailymotion.*")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.not_download));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });
                builder.show();
                return;
            } else {
                aExt = MimeTypeMap.getFileExtensionFromUrl(URI.toString());
                if (aExt.matches("3gp")) {
                    fileExt = ".3gp";
                } else if (aExt.matches("mp4")) {
                    fileExt = ".mp4";
                } else if (aExt.matches("avi")) {
                    fileExt = ".avi";
                } else if (aExt.matches("mp3*")) {
                    fileExt = ".mp3";
                } else if (aExt.matches("wmv")) {
                    fileExt = ".wmv";
                } else if (aExt.matches("wma")) {
                    fileExt = ".wma";
                } else if (aExt.matches("mpg")) {
                    fileExt = ".mpg";
                } else if (aExt.matches("flv")) {
                    fileExt = ".flv";
                } else if (aExt.matches("mkv")) {
                    fileExt = ".mkv";
                } else if (aExt.matches("swf")) {
                    fileExt = ".swf";
                } else if (aExt.matches("mov")) {
                    fileExt = ".mov";
                } else {
                    fileExt = ".mp4";
                }
                // Any occurrence of "mp3" anywhere in the link, not only in its extension, sets
                // ".mp3" and overrides the choice made above.
                if (URI.toString().contains("mp3")) {
                    fileExt = ".mp3";
                }
                // The default name is the current time in milliseconds followed by "_VQ", for
                // example 12345_VQ. It is shown as the field's hint and is used by startdownload
                // when the field is left empty.
                fileName = System.currentTimeMillis() + "_VQ";
                try {
                    dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialogLayout = (RelativeLayout) LayoutInflater.from(this)
                            .inflate(R.layout.old_main_dialog, null);

                    editText = (EditText) dialogLayout.findViewById(R.id.edt_save);
                    // Only the hint is set, so the field starts empty, and startdownload falls
                    // back to this hint unless the user types a name.
                    editText.setHint(fileName);
                    cancelLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_cancel);
                    downloadLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_download);
                    dialog.setContentView(dialogLayout);

                    cancelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Cancelling also removes any notification posted under
                            // Common.NOTI_ID, so that notification goes away together with the
                            // dialog.
                            NotificationManager mNotificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.cancel(Common.NOTI_ID);
                        }
                    });
                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Depending on the DownloadDataFile customer-id check, either the
                            // disclaimer dialog is shown first or the download starts directly.
                            if (DownloadDataFile.getCustomerId(MainActivity.this) == "0") {
                                mydialogshow(MainActivity.this);

                            } else startdownload();


                        }
                    });

                    dialog.show();
                } catch (Exception e) {
                    DownItem downItem = new DownItem();
                    downItem.setName(fileName);
                    downItem.setURL(URI.toString());
                    downItem.setStatus(0);
                    addItem(downItem);
                }
            }
        } else SELECTMODE = VIDEO;
        // Looked up after the link is handled; the dailymotion branch returns before reaching this
        // line.
        layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
    }

    /**
     * Shows the invalid-link alert on the given context; its only button closes it, and nothing is
     * downloaded.
     */
    public void invalidlink(Context v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(v);
        builder.setMessage(getResources().getString(R.string.invalid_Link));
        builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows the download disclaimer with an "ask again" checkbox. OK starts the download either
     * way, but when the box is ticked it first records an entry through DownloadDataFile.add.
     * Cancel only closes the disclaimer, so the link is dropped.
     */
    public void mydialogshow(Context c) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage(getResources().getString(R.string.disclaimer_download));
        final CheckBox box = new CheckBox(c);
        box.setText(getResources().getString(R.string.askagian));
        builder.setView(box);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (box.isChecked()) {
                    String name = "jordan";
                    DownloadDataFile.add("name", name, System.currentTimeMillis(), MainActivity.this);
                    startdownload();
                } else
                    startdownload();
            }
        });
        builder.show();
    }

    /**
     * Queues the current URI with DownloadManager. It relies on the fields set by the latest save
     * dialog: editText for the name, URI for the source and fileExt for the suffix.
     */
    public void startdownload() {
        // A typed name takes priority; an empty field falls back to the hint, which is the
        // timestamp name.
        if (editText.getText().toString().equals("")) {
            fileName = editText.getHint().toString();
        } else {
            fileName = editText.getText().toString();
        }
        DownItem downItem = new DownItem();
        downItem.setName(fileName);
        downItem.setURL(URI.toString());
        // Status 1 is used here, while the paths where the dialog fails use 0.
        downItem.setStatus(1);
        addItem(downItem);
        dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver is registered with the first download (reference is still null then) and
        // unregistered in onDestroy.
        if (reference == null)
            registerReceiver(broad, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(URI.toString()));
        // VISIBLE_NOTIFY_COMPLETED keeps the system notification visible while the download runs
        // and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // With this relative name the folder resolves to VideoDownloaderVQ/Videos under the
        // external storage root, the same folder browseToRoot lists. mkdirs creates it if it is
        // missing, so the destination path exists.
        File mydir = Environment.getExternalStoragePublicDirectory("VideoDownloaderVQ/Videos");
        mydir.mkdirs();
        // Both Wi-Fi and mobile data are allowed, so the request is not held back waiting for
        // Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setDescription(getResources().getString(R.string.downloading_not));
        // The file is saved as the chosen name plus the extension; for example, "12345_VQ" and
        // ".mp4" give 12345_VQ.mp4 in the videos folder.
        request.setDestinationUri(Uri.fromFile(new File(mydir, fileName + fileExt)));
        // Storing the returned id makes reference non-null. That stops later calls from
        // registering broad again and tells onDestroy to unregister it.
        reference = dManager.enqueue(request);

        if (linkedList == null)
            linkedList = new LinkedList<>();
        downloads = sp.getInt("download", 0) + 1;
        rateComplete = sp.getBoolean("rate_complete", false);
        ed.putInt("download", 0);
        ed.commit();

        if (rateComplete == false) {
            if (downloads % 4 == 0) {
            }
        }

        dialog.dismiss();
    }

    public void viewDownload() {
        // Opens the system's downloads screen through ACTION_VIEW_DOWNLOADS.
        Intent mView = new Intent();
        mView.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(mView);
    }

    /**
     * Static and shared by every instance: each call creates a new list that holds only this item,
     * so items from earlier calls are no longer in it.
     */
    public static void addItem(DownItem item) {
        linkedList = new LinkedList<DownItem>();
        linkedList.add(item);
    }

    // ------------------------------------FACEBOOK ADS CODE---------------------------------------------------
    protected void initAds() {
        // Find the Ad Container
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.layout_ads);
        // Instantiate an AdView.
        adView = new AdView(this, getResources().getString(R.string.fb_code_banner_main), AdSize.BANNER_320_50);

        // Add the ad view to your activity layout
        adViewContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    //-------------------------------On Create-------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the layout and starts the StartApp splash, slider and ad. It then sets the same
        // layout again, finds the grid, scans the folder, creates the completion receiver and
        // finally runs init and initAds. listview must be found before addVideoList runs, and
        // broad must exist before any save dialog from init can start a download and register it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_main_activity);
        //-----------------------------------------start-app---------------------------------------------
        StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.GLOOMY)
                        .setAppName(getResources().getString(R.string.app_name))
                        .setLogo(R.drawable.icon_360) // resource ID
                        .setOrientation(SplashConfig.Orientation.PORTRAIT)
        );
        StartAppAd.showSlider(this);
        startAppAd.showAd();
        startAppAd.loadAd();
        // The second setContentView inflates a fresh copy of the layout, so the findViewById calls
        // below resolve against this new view tree.
        setContentView(R.layout.old_main_activity);

        listview = (GridView) findViewById(R.id.lv);
        // runOnUiThread called on the UI thread runs the block immediately, so the scan and grid
        // setup finish before onCreate continues.
        if (addedNewVideo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GetAllDownloadedVideos();
                    addVideoList(list);
                }
            });
        }
        // Runs for each ACTION_DOWNLOAD_COMPLETE broadcast while registered, without checking the
        // download id in the intent. It shows a toast, then rebuilds list and the grid from disk.
        broad = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.down_complete), Toast.LENGTH_LONG).show();
                GetAllDownloadedVideos();
                addVideoList(list);
            }
        };
        // init runs after broad and listview are set. initAds needs the layout_ads container from
        // the current layout.
        init();
        initAds();
    }

    //----------------------------------------on create options menu----------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Inflates the main menu into the action bar; items are handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    //--------------------------------------------on options item selected-----------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item opens App_More; the paste item repeats the steps of OnclickPaste.
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intent = new Intent(this, App_More.class);
                startActivity(intent);
                return true;
            case R.id.paste:

                // This new dialog replaces the dialog and editText fields. The hint comes from
                // fileName, which holds the previous link's timestamp name, or null if no link has
                // been handled yet.
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialogLayout = (RelativeLayout) LayoutInflater.from(this)
                        .inflate(R.layout.old_main_dialog, null);

                // Taps outside the dialog do not close it, so it closes only through its buttons
                // or Back.
                dialog.setCanceledOnTouchOutside(false);
                editText = (EditText) dialogLayout.findViewById(R.id.edt_save);
                editText.setHint(fileName);
                cancelLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_cancel);
                downloadLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_download);

                dialog.setContentView(dialogLayout);

                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                try {
                    url = clip.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    url = null;
                }
                // If reading the clipboard throws, for example when it holds no text, url is null
                // and the paste-help toast is shown.
                if (url != null && !url.equals("")) {
                    // The clipboard text goes into the dialog's field, but the download button
                    // below reads url, not the field.
                    editText.setText(url);
                    dialog.show();
                    cancelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            NotificationManager mNotificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.cancel(Common.NOTI_ID);
                        }
                    });
                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            // The link is accepted if any of the eleven extensions appears
                            // anywhere in it, including a query string; otherwise the invalid-link
                            // alert is shown.
                            if (url.contains(".mp3") || url.contains(".mp4") || url.contains(".3gp")
                                    || url.contains(".avi") || url.contains(".wmv") || url.contains(".wma")
                                    || url.contains(".mpg") || url.contains(".flv") || url.contains(".mkv")
                                    || url.contains(".swf") || url.contains(".mov")) {
                                pasteLink(url);
                            } else
                                invalidlink(MainActivity.this);
                        }
                    });
                } else Toast.makeText(this, getResources().getString(R.string.paste_help), Toast.LENGTH_LONG).show();
                // Returns true whether or not a dialog was shown, so the menu item counts as
                // handled.
                return true;
            default:
                // Other ids go to the base class handler.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Turns a pasted link into the same save dialog that init builds for an incoming intent, with
     * two differences: the mp3 pattern has no trailing star, and the download button always goes
     * through the disclaimer dialog. It reloads sp and ed before startdownload writes through
     * them.
     */
    private void pasteLink(String url1) {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();
        URI = Uri.parse(url1);
        // Matching links get an alert whose OK button finishes the whole activity, as in init.
        if (URI.toString().matches(".*dailymotion.*")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.not_download));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            });
            builder.show();
        } else {
            // Uri.parse(url1).toString() returns the pasted text, and the extension is read from
            // it.
            aExt = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(url1).toString());
            // As in init(), the patterns are applied to the link's extension, and anything
            // unrecognised falls through to ".mp4".
            if (aExt.matches("3gp")) {
                fileExt = ".3gp";
            } else if (aExt.matches("mp4")) {
                fileExt = ".mp4";
            } else if (aExt.matches("avi")) {
                fileExt = ".avi";
            } else if (aExt.matches("mp3")) {
                fileExt = ".mp3";
            } else if (aExt.matches("wmv")) {
                fileExt = ".wmv";
            } else if (aExt.matches("wma")) {
                fileExt = ".wma";
            } else if (aExt.matches("mpg")) {
                fileExt = ".mpg";
            } else if (aExt.matches("flv")) {
                fileExt = ".flv";
            } else if (aExt.matches("mkv")) {
                fileExt = ".mkv";
            } else if (aExt.matches("swf")) {
                fileExt = ".swf";
            } else if (aExt.matches("mov")) {
                fileExt = ".mov";
            } else {
                fileExt = ".mp4";
            }
            // Checks for ".mp3" including the dot, a narrower test than init's bare "mp3".
            if (url1.contains(".mp3")) {
                fileExt = ".mp3";
            }
            // A fresh timestamp name is made for each pasted link and shown as the new dialog's
            // hint.
            fileName = System.currentTimeMillis() + "_VQ";
            try {
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialogLayout = (RelativeLayout) LayoutInflater.from(this)
                        .inflate(R.layout.old_main_dialog, null);

                editText = (EditText) dialogLayout.findViewById(R.id.edt_save);
                editText.setHint(fileName);
                cancelLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_cancel);
                downloadLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_download);
                dialog.setContentView(dialogLayout);

                cancelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        NotificationManager mNotificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(Common.NOTI_ID);
                    }
                });
                // The download button always opens the disclaimer dialog here, with no customer-id
                // check.
                downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mydialogshow(MainActivity.this);
                    }
                });

                dialog.show();
            } catch (Exception e) {
                DownItem downItem = new DownItem();
                downItem.setName(fileName);
                downItem.setURL(URI.toString());
                downItem.setStatus(0);
                addItem(downItem);
            }

            // Looked up only on the non-dailymotion path.
            layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
        }
    }

    /**
     * Gives the grid a new adapter over videolist and sets a tap handler. A tap stores its
     * position and opens a menu of view, share and delete. The menu handlers read the list field
     * rather than the videolist argument, so each caller here passes list itself.
     */
    public void addVideoList(final ArrayList<VideoItem> videolist) {

        imadpter = new DownloadedVideoListAdapter(this, videolist);

        listview.setAdapter(imadpter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // deleteposition is a field, so the nested dialog handlers can read the tapped
                // position after this callback returns.
                deleteposition = position;
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setIcon(R.drawable.download_image);
                final ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(MainActivity.this, android.R.layout.select_dialog_item);
                adapter.add(getResources().getString(R.string.view));
                adapter.add(getResources().getString(R.string.share));
                adapter.add(getResources().getString(R.string.delete_video));

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // Here position is the menu row (0 view, 1 share, 2 delete) and shadows
                        // the grid position.
                        if (position == 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            path = list.get(deleteposition).getLocalPath();
                            intent.setDataAndType(Uri.fromFile(new File(path)), "video/mp4");
                            if (path.contains(".mp3")) {
                                intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
                            }
                            startActivity(intent);
                        }
                        // This is a separate if rather than an else-if, so after row 0 the
                        // following checks still run; rows 1 and 2 exclude each other.
                        if (position == 1) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("video/mp4");
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(list.get(deleteposition).getLocalPath())));
                            startActivity(Intent.createChooser(sharingIntent, null));
                        } else if (position == 2) {
                            final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                            alertDialog.setTitle(R.string.delete_sure);
                            alertDialog.setButton(getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The file is deleted from disk, then its entry is
                                            // removed from list at the tapped index.
                                            File file = new File(list.get(deleteposition).getLocalPath());
                                            file.delete();
                                            list.remove(deleteposition);
                                            // Above JELLY_BEAN_MR2 (API 18), that is KITKAT and
                                            // later, a scan request for the removed file is sent;
                                            // below KITKAT the older ACTION_MEDIA_MOUNTED
                                            // broadcast is sent instead. Between them the two
                                            // conditions cover each API level exactly once.
                                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                        Uri.fromFile(file)));
                                            }
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                                        Uri.fromFile(file)));
                                            }
                                            // Tells the grid to redraw from the adapter after the
                                            // removal.
                                            imadpter.notifyDataSetChanged();
                                        }
                                    });
                            // The second button only closes the confirmation, leaving the file in
                            // place.
                            alertDialog.setButton2(getResources().getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialog.dismiss();
                                        }
                                    });

                            alertDialog.show();

                        }
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Creates list on the first call and otherwise clears it, then refills it from the download
     * folder. After the first call list stays the same object, so the grid handlers keep reading
     * the current contents.
     */
    public void GetAllDownloadedVideos() {
        if (list == null)
            list = new ArrayList<VideoItem>();
        else {
            list.clear();
        }
        browseToRoot();
    }

    /**
     * Builds the folder path from getExternalStorageDirectory, so it points at the same
     * VideoDownloaderVQ/Videos folder that startdownload saves into.
     */
    private void browseToRoot() {
        list.clear();
        String path = Environment.getExternalStorageDirectory().getPath();
        String real_Path = path + "/" + "VideoDownloaderVQ" + "/" + "Videos";
        browseTo(new File(real_Path));
    }

    /**
     * Creates the folder if it is missing. Only if the path is then a directory does it become
     * currentDirectory and get listed. listFiles returns null on an I/O error, and fill treats
     * that like an empty folder.
     */
    private void browseTo(File aDirectory) {
        if (!aDirectory.exists())
            aDirectory.mkdirs();
        if (aDirectory.isDirectory()) {
            currentDirectory = aDirectory;
            fill(aDirectory.listFiles());
        }
    }

    /**
     * Adds one VideoItem per entry, in the order listFiles returns them, with no sorting and no
     * file-type filter, so subfolders are listed too. The 10 ms sleep runs on the calling thread,
     * which is the UI thread for onCreate, onResume and the receiver.
     */
    private void fill(File[] files) {
        if (files == null || files.length == 0)
            return;
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The title is the path with the folder prefix and the last four characters cut off. For
        // example, with folder "/sdcard/V" (length 9) the start is 10, and for
        // "/sdcard/V/clip.mp4" (length 18) the end is 14, giving "clip". A name of four characters
        // or fewer gives an empty title.
        int currentPosOfFileName = currentDirectory.getAbsolutePath().length() + 1;
        for (File file : files) {
            VideoItem item = new VideoItem();
            int fileLength = Math.max(currentPosOfFileName, file.getAbsolutePath().length() - 4);
            item.setTitle(file.getAbsolutePath().substring(currentPosOfFileName, fileLength));
            item.setLocalPath(file.getAbsolutePath());
            list.add(item);
        }
    }

    //----------------------------------------------On Resume-------------------------------------

    @Override
    public void onResume() {
        // Rescans on every resume, so files added or removed while the app was in the background
        // appear. Because onCreate also scans, a fresh launch scans twice.
        super.onResume();
        startAppAd.onResume();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetAllDownloadedVideos();
                addVideoList(list);
            }
        });
    }

    //-------------------------------------------On Pause----------------------------------------
    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the StartApp ad object, paired with the onResume call.
        startAppAd.onPause();
    }

    //-------------------------------------On Destroy-----------------------------------------
    @Override
    public void onDestroy() {
        // Releases the banner before super.onDestroy. unregisterReceiver runs only when reference
        // is set, the same condition under which broad was registered.
        adView.destroy();
        adView = null;
        if (reference != null)
            unregisterReceiver(broad);
        super.onDestroy();
    }

    //--------------------------------------on Back Pressed-----------------------------------
    @Override
    public void onBackPressed() {
        // When the RateReviewTracker check is not "0", Back leaves at once through StartApp's back
        // handler. Otherwise a rating prompt appears; dismissing it with Back leaves the activity
        // open.
        if (RateReviewTracker.getCustomerId(this) != "0") {
            startAppAd.onBackPressed();
            finish();
        } else {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setTitle(R.string.exitrating);
            alertbox.setIcon(R.drawable.icon);
            final CheckBox box = new CheckBox(this);
            box.setText(getResources().getString(R.string.askagian));
            alertbox.setMessage(R.string.ratingaboutdes);
            alertbox.setView(box);
            alertbox.setPositiveButton(R.string.ratingabout, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (box.isChecked()) {
                        RateReviewTracker.add("name", "rate", System.currentTimeMillis(), MainActivity.this);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_Name)));
                        finish();
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_Name)));
                        finish();
                    }
                }
            });

            alertbox.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Cancel skips rating, runs StartApp's back handler and closes the activity,
                    // the same exit path as when the rating check is not "0".
                    startAppAd.onBackPressed();
                    finish();
                }
            });
            alertbox.show();
        }
    }

    /**
     * Reads the clipboard into url and, if it is non-empty, shows the save dialog with the link in
     * its field. The download button sends url to pasteLink when it names a known media extension,
     * and shows the invalid-link alert otherwise.
     */
    public void OnclickPaste(View v) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogLayout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.old_main_dialog, null);

        dialog.setCanceledOnTouchOutside(false);
        editText = (EditText) dialogLayout.findViewById(R.id.edt_save);
        // fileName still holds the previous link's timestamp name, or null before any link has
        // been handled, so the hint may be empty.
        editText.setHint(fileName);
        cancelLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_cancel);
        downloadLayout = (RelativeLayout) dialogLayout.findViewById(R.id.layout_download);

        dialog.setContentView(dialogLayout);

        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            url = clip.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        // If reading the clipboard throws, for example when it holds no text, url is null and the
        // paste-help toast is shown.
        if (url != null && !url.equals("")) {
            editText.setText(url);
            // The dialog is shown before its button listeners are attached; both listeners are set
            // within this same call, before any tap can be handled.
            dialog.show();
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    NotificationManager mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(Common.NOTI_ID);
                }
            });
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    if (url.contains(".mp3") || url.contains(".mp4") || url.contains(".3gp")
                            || url.contains(".avi") || url.contains(".wmv") || url.contains(".wma")
                            || url.contains(".mpg") || url.contains(".flv") || url.contains(".mkv")
                            || url.contains(".swf") || url.contains(".mov")) {
                        pasteLink(url);
                    } else
                        invalidlink(MainActivity.this);
                }
            });
        } else Toast.makeText(this, getResources().getString(R.string.paste_help), Toast.LENGTH_LONG).show();
    }
}
