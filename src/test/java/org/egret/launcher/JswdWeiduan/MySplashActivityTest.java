/*
 * Checks the splash screen: a white full-screen view, then a start of MainActivity and the splash
 * finishing. The base splash activity posts onSplashStop 1000 ms after onCreate, so advancing the
 * clock 5 s runs that post along with anything it schedules within that time.
 */
package org.egret.launcher.JswdWeiduan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MySplashActivityTest {
    @Test
    public void splashShowsWhiteThenOpensMainActivityAndFinishes() {
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // Child 0 of the content frame is the view the base class set as content;
        // setBackgroundColor gives it a ColorDrawable, so the cast holds.
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
