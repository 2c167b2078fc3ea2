/*
 * Opens WeatherFragmentActivity from navigation URIs and checks the title and the TextView its
 * fragment shows. assertShows is package-visible, so HomeScreenActivityTest reuses it for the
 * intent its weather tile starts. A URI the activity cannot read leads to an error toast and
 * leaves fragment_container empty.
 */
package com.obdaro.android.mln.app.activity;

import android.app.Fragment;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obdaro.android.mln.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentActivityTest {

    /**
     * Idles the main looper after setup so the fragment is attached. The fragment's root view must
     * be a TextView for the cast to hold.
     */
    static void assertShows(Intent intent, String title, String text) {
        WeatherFragmentActivity activity = Robolectric.buildActivity(WeatherFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(title, activity.getTitle().toString());
        assertEquals(text, ((TextView) fragment.getView()).getText().toString());
    }

    @Test
    public void radarUriShowsTheRadarOfItsChannel() {
        assertShows(WeatherFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), Uri.parse("mln://nav/4/wx-metro/radar")),
                "Current Radar", "Radar: wx-metro");
    }

    @Test
    public void unreadableUriShowsAnError() {
        WeatherFragmentActivity activity = Robolectric.buildActivity(WeatherFragmentActivity.class,
                WeatherFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), Uri.parse("https://example.com/weather")))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The error path shows a toast whose text starts with showError( and never adds a
        // fragment.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("showError("));
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fragment_container));
    }
}
