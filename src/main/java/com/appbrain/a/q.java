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
		private q b_3;
		private a a;
		private long c;

		public final View a() {
			return b_3 == null ? null : b_3.a();
		}

		public final View a(a acontainer, Bundle savedInstanceState) {
			a = acontainer;
			// Create the page for this host.
			View res;
			// When creation is skipped or s.a returns null, b_3 stays null and an empty View is
			// returned. A later c() then closes the host.
			if (!p.a().d() || a.cancelCreation()) {
				b_3 = null;
				res = new View(a.getContext());
			} else {
				b_3 = s.a(a);
				if (b_3 == null) {
					res = new View(a.getContext());
				} else {
					res = b_3.a(a.getArguments(), savedInstanceState);
					// The start time and PRESENTED are recorded only on first creation. On
					// restore, the saved start time is reused, so the delay still counts from the
					// first show and PRESENTED is not sent again.
					if (savedInstanceState == null) {
						c = SystemClock.elapsedRealtime();
						if (q.d != null) {
							q.d.a(b_3);
						}
						ae.a(b_3.f_3, ae.b.PRESENTED);
					} else {
						c = savedInstanceState.getLong(STARTTIME_PARAM);
					}
				}
			}
			return res;
		}

		public final void a(Bundle outState) {
			outState.putLong(STARTTIME_PARAM, c);
			if (b_3 != null) {
				b_3.a(outState);
			}
		}

		// Returns true if the ad should be visible
		public final boolean b() {
			// The ad stays visible while the page says so, or, when e() is true, for DELAY_TIME
			// after start. For example, a start at 10000 ms keeps it visible until 11500 ms.
			return b_3 != null
					&& (b_3.b() || (b_3.e() && SystemClock
							.elapsedRealtime() < c + DELAY_TIME));
		}

		public final void c() {
			if (b_3 == null) {
				a.close();
			}
		}

		public final void d() {
			if (b_3 != null) {
				// DISMISSED is reported at most once per page, and only once the host is closed.
				// The g flag blocks repeats, and i() sets it in advance. d() and f() also forward
				// to the page, while e() only reports.
				if (!b_3.g && b_3.j()) {
					b_3.g = true;
					ae.a(b_3.f_3, ae.b.DISMISSED);
					p.a().f();
				}
				b_3.c();
			}
		}

		public final void e() {
			if (b_3 != null) {
				if (!b_3.g && b_3.j()) {
					b_3.g = true;
					ae.a(b_3.f_3, ae.b.DISMISSED);
					p.a().f();
				}
			}
		}

		public final void f() {
			if (b_3 != null) {
				if (!b_3.g && b_3.j()) {
					b_3.g = true;
					ae.a(b_3.f_3, ae.b.DISMISSED);
					p.a().f();
				}
				b_3.d();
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

	private final int f_3;
	private final a e_3;
	private boolean g;
	private static cmn.n d;
	private static volatile Integer a_4;
	private static volatile AdService.BorderSize b_3;
	private static volatile int c_3;

	protected q(a host) {
		this.e_3 = host;
		// A missing "aid" argument yields -1.
		f_3 = host.getArguments().getInt("aid", -1);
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
		return f_3;
	}

	protected final Context g() {
		return e_3.getContext();
	}

	protected final void h() {
		if (!e_3.isClosed()) {
			e_3.close();
		}
	}

	protected final void i() {
		g = true;
		h();
	}

	protected final boolean j() {
		return e_3.isClosed();
	}

	protected final boolean k() {
		return e_3.isFullScreen();
	}

	/**
	 * Wraps an ad view with a border and other decorations.
	 */
	public static View a(View adView) {
		adView.setMinimumWidth(cmn.o.b(288.0F));

		FrameLayout resPar = null;
		// A nonzero background resource overrides all border styling.
		if (c_3 != 0) {
			resPar = new FrameLayout(adView.getContext());
			resPar.setBackgroundResource(c_3);
			resPar.addView(adView,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
		} else {
			AdService.BorderSize border;
			Context c = adView.getContext();
			// Values set through a(int, BorderSize) take priority over those from al.a().
			if (q.b_3 != null) {
				border = q.b_3;
			} else {
				border = al.a().c();
			}
			if (border != null && border != AdService.BorderSize.NONE) {
				int borderColor;
				c = adView.getContext();
				if (q.a_4 != null) {
					borderColor = q.a_4;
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
		} else if (Build.VERSION.SDK_INT >= 11) {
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
		q.a_4 = borderColor;
		q.b_3 = borderSize;
	}

}
