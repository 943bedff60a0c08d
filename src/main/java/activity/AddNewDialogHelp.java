/*
 * Builds a menu dialog from the abs_add_new_help layout and shows it through showDialog. Its
 * entries open one of six help dialogs, open a bookmark editor, or hand off to the subclass to
 * start a new download. The constructor wires every click listener, so showDialog only displays
 * what is already built. In the bookmark path, a confirmed bookmark update ends in the menu being
 * dismissed and the hosting activity finishing. That activity must be an AHome.
 */
package activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import application.App;

import com.dradevik.videodownloader.R;

import dialogs.BookmarkDialog;
import dialogs.MessageDialog;
import dialogs.OnClickButtonListener;

import tools.UITool;

import view_holder.Views;

public abstract class AddNewDialogHelp {

	App app;
	Context context;
    Dialog dialog;
	/**
	 * Each of these is replaced by a new Dialog on every tap. The previous instance is neither
	 * dismissed nor reused here.
	 */
	private Dialog facebookhelp, instagramhelp, vinehelp, tumblrhelp,
			otherhelp, terms;

	public AddNewDialogHelp(Context context, App app) {
		this.context = context;
		this.app=app;
		
		// Every findViewById below needs its id to exist in abs_add_new_help. A missing id returns
		// null, and the chained setOnClickListener then throws during construction.
		dialog = UITool.createDialog(context, R.layout.abs_add_new_help);
		dialog.findViewById(R.id.facebook_main).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						facebook_help();
					}
				});
		dialog.findViewById(R.id.instagram_main).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						instagram_help();
					}
				});
		dialog.findViewById(R.id.vine_main).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						vine_help();
					}
				});
		dialog.findViewById(R.id.tumblr_main).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						tumblr_help();
					}
				});
		dialog.findViewById(R.id.other_website_main).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						otherwebsite_help();
					}
				});
		dialog.findViewById(R.id.terms_main).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						terms_help();
					}
				});
		
		dialog.findViewById(R.id.add_site_bookmark).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bookmark_press();
			}
		});
		
		dialog.findViewById(R.id.add_new_download).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu is dismissed before the subclass callback, so it does not stay behind
				// whatever the subclass shows. No object is passed, only null.
				dialog.dismiss();
				showDownloadMakerDialog(null);
			}
		});
	}
	
	public void showDialog()
	{
		dialog.show();
	}
	
	void bookmark_press() {
		// The menu closes first, and the BookmarkDialog opens on its own. The menu is dismissed
		// again only if an update is confirmed.
		dialog.dismiss();
		
		BookmarkDialog bd=new BookmarkDialog(context, app) {

			@Override
			public void onUpdateBookmark() {
				String msg="The new bookmark list will be updated automatically after you restart the app by launching the app again.";
				// This local named dialog shadows the outer field, which is why the OK handler
				// reaches the menu through AddNewDialogHelp.this.
				MessageDialog dialog=new MessageDialog(context, null, msg);
				dialog.hideTitle(true);
				dialog.setListener(new OnClickButtonListener() {
					
					@Override
					public void onOKClick(Dialog dialog, View v) {
						// The cast below needs context to be an AHome activity. Any other Context
						// throws ClassCastException when OK is pressed.
						AddNewDialogHelp.this.dialog.dismiss();
						((AHome)context).finish();
					}
				});
				dialog.show();
			}
			
		};
		
		bd.show();
	}

	void facebook_help() {
		facebookhelp = new Dialog(context);
		// The transparent window background leaves only the help layout's own drawing visible. The
		// other five help methods repeat this same sequence with different layouts.
		facebookhelp.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		facebookhelp.setContentView(R.layout.help_page_facebook);
		Views.dialog_fillParent(facebookhelp);
		facebookhelp.show();
	}

	void instagram_help() {
		instagramhelp = new Dialog(context);
		instagramhelp.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		instagramhelp.setContentView(R.layout.help_page_instagram);
		Views.dialog_fillParent(instagramhelp);
		instagramhelp.show();
	}

	void vine_help() {
		vinehelp = new Dialog(context);
		vinehelp.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		vinehelp.setContentView(R.layout.help_page_vine);
		Views.dialog_fillParent(vinehelp);
		vinehelp.show();

	}

	void tumblr_help() {

		tumblrhelp = new Dialog(context);
		tumblrhelp.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		tumblrhelp.setContentView(R.layout.help_page_tumblr);
		Views.dialog_fillParent(tumblrhelp);
		tumblrhelp.show();

	}

	void otherwebsite_help() {

		otherhelp = new Dialog(context);
		otherhelp.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		otherhelp.setContentView(R.layout.help_page_website);
		Views.dialog_fillParent(otherhelp);
		otherhelp.show();

	}

	void terms_help() {
		terms = new Dialog(context);
		terms.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		terms.setContentView(R.layout.help_page_terms);
		Views.dialog_fillParent(terms);
		terms.show();

	}
	
	/**
	 * This is called with null from the add_new_download entry after the menu is dismissed.
	 * Implementations must accept a null argument.
	 */
	protected abstract void showDownloadMakerDialog(Object object);
	
}
