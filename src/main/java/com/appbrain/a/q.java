package com.appbrain.a;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.appbrain.AdService;

/**
 * Base for an ad page shown through host interface a. The nested b runs the page's lifecycle for
 * one host.
 */
public abstract class q {

	public final static class b {
		private q page;
		private a host;
		private long startTime;

		public final View a() {
			return page == null ? null : page.a();
		}

		public final View a(a acontainer, Bundle savedInstanceState) {
			host = acontainer;
			// Create the page for this host.
			View res;
			// When creation is skipped or s.a returns null, page stays null and an empty View is
			// returned. A later c() then closes the host.
			if (!p.a().d() || host.cancelCreation()) {
				page = null;
				res = new View(host.getContext());
			} else {
				page = s.a(host);
				if (page == null) {
					res = new View(host.getContext());
				} else {
					res = page.a(host.getArguments(), savedInstanceState);
					// The start time and PRESENTED are recorded only on first creation. On
					// restore, the saved start time is reused, so the delay still counts from the
					// first show and PRESENTED is not sent again.
					if (savedInstanceState == null) {
						startTime = SystemClock.elapsedRealtime();
						if (q.pageListener != null) {
							q.pageListener.a(page);
						}
						ae.a(page.aid, ae.b.PRESENTED);
					} else {
						startTime = savedInstanceState.getLong(STARTTIME_PARAM);
					}
				}
			}
			return res;
		}

		public final void a(Bundle outState) {
			outState.putLong(STARTTIME_PARAM, startTime);
			if (page != null) {
				page.a(outState);
			}
		}

		// Returns true if the ad should be visible
		public final boolean b() {
			// The ad stays visible while the page says so, or, when e() is true, for DELAY_TIME
			// after start. For example, a start at 10000 ms keeps it visible until 11500 ms.
			return page != null
					&& (page.b() || (page.e() && SystemClock
							.elapsedRealtime() < startTime + DELAY_TIME));
		}

		public final void c() {
			if (page == null) {
				host.close();
			}
		}

		public final void d() {
			if (page != null) {
				// DISMISSED is reported at most once per page, and only once the host is closed.
				// The dismissReported flag blocks repeats, and i() sets it in advance. d() and f() also
				// forward to the page, while e() only reports.
				if (!page.dismissReported && page.j()) {
					page.dismissReported = true;
					ae.a(page.aid, ae.b.DISMISSED);
					p.a().f();
				}
				page.c();
			}
		}

		public final void e() {
			if (page != null) {
				if (!page.dismissReported && page.j()) {
					page.dismissReported = true;
					ae.a(page.aid, ae.b.DISMISSED);
					p.a().f();
				}
			}
		}

		public final void f() {
			if (page != null) {
				if (!page.dismissReported && page.j()) {
					page.dismissReported = true;
					ae.a(page.aid, ae.b.DISMISSED);
					p.a().f();
				}
				page.d();
			}
		}
	}

	/**
	 * The interface which this ad page can use to communicate with the host.
	 */
	public interface a {
		Context getContext();

		void close();

		boolean cancelCreation();

		boolean isClosed();

		boolean isFullScreen();

		Bundle getArguments();
	}

	private static final String STARTTIME_PARAM = "StartTime";

	private static final long DELAY_TIME = 1500;

	private final int aid;
	private final a host;
	private boolean dismissReported;
	private static cmn.n pageListener;
	private static volatile Integer borderColor;
	private static volatile AdService.BorderSize borderSize;
	private static volatile int backgroundResource;

	protected q(a host) {
		this.host = host;
		// A missing "aid" argument yields -1.
		aid = host.getArguments().getInt("aid", -1);
	}

	protected View a() {
		return null;
	}

	protected abstract View a(Bundle arguments, Bundle savedInstanceState);

	protected void a(Bundle outState) {
		// empty by default
	}

	protected boolean b() {
		return false;
	}

	protected void c() {
		// empty by default
	}

	protected void d() {
		// empty by default
	}

	protected boolean e() {
		return false;
	}

	protected final int f() {
		return aid;
	}

	protected final Context g() {
		return host.getContext();
	}

	protected final void h() {
		if (!host.isClosed()) {
			host.close();
		}
	}

	protected final void i() {
		dismissReported = true;
		h();
	}

	protected final boolean j() {
		return host.isClosed();
	}

	protected final boolean k() {
		return host.isFullScreen();
	}

	/**
	 * Wraps an ad view with a border and other decorations.
	 */
	public static View a(View adView) {
		adView.setMinimumWidth(cmn.o.b(288.0F));

		FrameLayout resPar = null;
		// A nonzero background resource overrides all border styling.
		if (backgroundResource != 0) {
			resPar = new FrameLayout(adView.getContext());
			resPar.setBackgroundResource(backgroundResource);
			resPar.addView(adView,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
		} else {
			AdService.BorderSize border;
			// Values set through a(int, BorderSize) take priority over those from al.a().
			if (q.borderSize != null) {
				border = q.borderSize;
			} else {
				border = al.a().c();
			}
			if (border != null && border != AdService.BorderSize.NONE) {
				int borderColor;
				if (q.borderColor != null) {
					borderColor = q.borderColor;
				} else {
					borderColor = al.a().d();
				}
				int borderPx = cmn.o.b(border.sizeDp);
				FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				llp.setMargins(borderPx, borderPx, borderPx, borderPx);
				GradientDrawable background = new GradientDrawable();
				background.setStroke(borderPx, borderColor);
				// The corner radius is a quarter of the border width, so an 8 px border gives 2 px
				// corners.
				background.setCornerRadius(borderPx / 4.0f);
				resPar = new FrameLayout(adView.getContext());
				cmn.a.a().a(resPar, background);
				resPar.addView(adView, llp);
			}
		}
		// border of the ad
		if (resPar != null) {
			adView = resPar;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Drawable bkg = adView.getBackground();
			if (bkg instanceof LayerDrawable) {
				LayerDrawable layers = (LayerDrawable) bkg;
				if (layers.getNumberOfLayers() > 0) {
					bkg = layers.getDrawable(0);
				}
			}
			if (bkg instanceof ColorDrawable) {
				// Replace a plain color with a gradient drawable of the same color
				GradientDrawable newbkg = new GradientDrawable();
				newbkg.setColor(((ColorDrawable) bkg).getColor());
				cmn.a.a().a(adView, newbkg);
				bkg = newbkg;
			}
			if (bkg instanceof GradientDrawable) {
				((GradientDrawable) bkg).setCornerRadius(cmn.o.b(2.0F));
			}
		}
		cmn.a.a();
		final boolean holographic = cmn.a.b(adView.getContext());
		float padding = holographic ? 32.0F : 8.0F;
		int paddingPx = cmn.o.b(padding);
		adView = s.a(adView);
		adView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
		return adView;
	}

	/**
	 * Sets the border to be used around ads.
	 */
	public static void a(int borderColor, AdService.BorderSize borderSize) {
		// Both fields are volatile, so other threads see the new values. They are written
		// separately, though, so a reader may see the new color with the old size.
		q.borderColor = borderColor;
		q.borderSize = borderSize;
	}

}
