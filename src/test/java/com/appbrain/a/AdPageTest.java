/*
 * Robolectric tests that drive q and q.b through a stub host and a stub page subclass, then check
 * the resulting views, drawables, saved "StartTime" and lines logged under the "AppBrain" tag.
 * Static setup through q.a and s.a happens before the object under test is built.
 */
package com.appbrain.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.appbrain.AdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdPageTest {

    /**
     * Stub host: reports full screen, never cancels creation, and records close() so tests can
     * read closed.
     */
    static class Host implements q.a {
        final Bundle arguments = new Bundle();
        boolean closed;

        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        public void close() {
            closed = true;
        }

        public boolean cancelCreation() {
            return false;
        }

        public boolean isClosed() {
            return closed;
        }

        public boolean isFullScreen() {
            return true;
        }

        public Bundle getArguments() {
            return arguments;
        }
    }

    /**
     * Returns one fixed view, so the test can check identity with assertSame.
     */
    static class Page extends q {
        final View view = new View(RuntimeEnvironment.getApplication());

        Page(q.a host) {
            super(host);
        }

        @Override
        protected View a(Bundle arguments, Bundle savedInstanceState) {
            return view;
        }

        @Override
        protected boolean e() {
            return true;
        }
    }

    /**
     * Counts "AppBrain" log lines that are exactly "ad 7 DISMISSED"; the 7 matches the "aid"
     * argument the runner test puts in the host.
     */
    private static int dismissals() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppBrain")) {
            count += item.msg.equals("ad 7 DISMISSED") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void borderWrapsTheAdViewOrRoundsItsColour() {
        Context context = RuntimeEnvironment.getApplication();
        // After red with MEDIUM, the test expects a FrameLayout holding the ad as its first child,
        // with stroke width and left padding both cmn.o.b(8).
        q.a(Color.RED, AdService.BorderSize.MEDIUM);
        View ad = new View(context);
        FrameLayout frame = (FrameLayout) q.a(ad);
        assertSame(ad, frame.getChildAt(0));
        GradientDrawable border = (GradientDrawable) frame.getBackground();
        assertEquals(cmn.o.b(8), shadowOf(border).getStrokeWidth());
        assertEquals(Color.RED, shadowOf(border).getStrokeColor());
        assertEquals(cmn.o.b(8), frame.getPaddingLeft());

        // With NONE the same view comes back unwrapped, and its blue ColorDrawable is replaced by
        // a GradientDrawable of that colour with corner radius cmn.o.b(2).
        q.a(Color.RED, AdService.BorderSize.NONE);
        View plain = new View(context);
        plain.setBackground(new ColorDrawable(Color.BLUE));
        assertSame(plain, q.a(plain));
        assertEquals(Color.BLUE, shadowOf((GradientDrawable) plain.getBackground()).getLastSetColor());
        assertEquals(cmn.o.b(2), ((GradientDrawable) plain.getBackground()).getCornerRadius(), 0.01);
    }

    @Test
    public void runnerShowsThePageAndReportsItsDismissalOnce() {
        Host host = new Host();
        host.arguments.putInt("aid", 7);
        Page page = new Page(host);
        // s.a pairs the host and the page before the runner is created; the runner's a then
        // returns that page's own view.
        s.a(host, page);
        q.b runner = new q.b();
        assertSame(page.view, runner.a(host, null));
        assertTrue(runner.b());
        // b() is expected to be true right after creation and false once the main looper clock has
        // moved 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(runner.b());

        // Saving and then restoring round-trips "StartTime": a runner restored from the bundle
        // saves the same long.
        Bundle saved = new Bundle();
        runner.a(saved);
        q.b restored = new q.b();
        restored.a(host, saved);
        assertEquals(saved.getLong("StartTime"), restoredStart(restored));

        // e() alone logs no dismissal; after the host closes, the d, e, f sequence must add
        // exactly one line.
        runner.e();
        assertEquals(0, dismissals());
        host.close();
        runner.d();
        runner.e();
        runner.f();
        assertEquals(1, dismissals());
    }

    /**
     * Reads a runner's start time by saving it into a fresh bundle.
     */
    private static long restoredStart(q.b restored) {
        Bundle again = new Bundle();
        restored.a(again);
        return again.getLong("StartTime");
    }

    @Test
    public void runnerWithoutAPageClosesItsHost() {
        // This host was never passed to s.a; the runner must still return a non-null view, report
        // b() false, and close the host on c().
        Host host = new Host();
        q.b runner = new q.b();
        View empty = runner.a(host, null);
        assertNotSame(null, empty);
        assertFalse(runner.b());
        runner.c();
        assertTrue(host.closed);
    }
}
