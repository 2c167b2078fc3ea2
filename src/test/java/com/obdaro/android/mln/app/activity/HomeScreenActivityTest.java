/*
 * Drives the home screen under Robolectric through its stream grid of Button tiles. Tests read
 * titles and widths from the grid children in order, and toggle style, weather and alerts through
 * the activity's own views. Pushes arrive through the MobileLocalNews singleton and are posted to
 * the main looper, so the looper is idled before the grid is read. Style choice outlives a single
 * activity, so a second start() sees what the first one chose.
 */
package com.obdaro.android.mln.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.Spinner;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.content.data.PushMessage;
import com.obdaro.android.mln.content.navigation.MlnUriIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {
    /**
     * Builds the activity from the root navigation intent, and setup() takes it through create,
     * start and resume so the grid is populated.
     */
    private HomeScreenActivity start() {
        return Robolectric.buildActivity(HomeScreenActivity.class, MlnUriIntents.forRoot(RuntimeEnvironment.getApplication()))
                .setup().get();
    }

    @Test
    public void showsAlertsWeatherAndCategoriesWithSmallTilesFillingWholeRows() {
        HomeScreenActivity activity = start();

        // Default order: the alert tile, Live and Weather first, then the categories in feed
        // order.
        assertEquals(Arrays.asList("Latest alerts", "Live", "Weather", "News", "Sports", "Business"), titles(activity));
        // The three small categories of the grid style leave one alone, so the last one is widened.
        assertEquals(Arrays.asList(true, true, true, false, false, true), wideFlags(activity));
    }

    @Test
    public void choosingAStyleChangesTheStreamAndIsKept() {
        HomeScreenActivity activity = start();
        Spinner styles = (Spinner) activity.findViewById(R.id.style_spinner);
        assertEquals("GRID", styles.getSelectedItem());

        // Calls the listener directly with position 1, which the assertions below show is LIST. In
        // LIST style every tile spans the grid.
        styles.getOnItemSelectedListener().onItemSelected(styles, null, 1, 1);

        assertEquals(Arrays.asList(true, true, true, true, true, true), wideFlags(activity));
        // A fresh activity reads the stored style back, so the choice is kept beyond the first
        // instance.
        HomeScreenActivity next = start();
        assertEquals("LIST", ((Spinner) next.findViewById(R.id.style_spinner)).getSelectedItem());
        assertEquals(Arrays.asList(true, true, true, true, true, true), wideFlags(next));
    }

    @Test
    public void togglingWeatherRemovesAndRestoresTheWeatherTile() {
        HomeScreenActivity activity = start();
        View weatherToggle = activity.findViewById(R.id.weather_toggle);

        weatherToggle.performClick();
        assertEquals(Arrays.asList("Latest alerts", "Live", "News", "Sports", "Business"), titles(activity));

        weatherToggle.performClick();
        assertEquals(Arrays.asList("Latest alerts", "Live", "Weather", "News", "Sports", "Business"), titles(activity));
    }

    @Test
    public void aPushBringsBackADismissedAlertWhichCanBeDismissedOnlyOnce() {
        HomeScreenActivity activity = start();
        Button alert = tile(activity, 0);

        // The first click dismisses the alert and Live moves to index 0. The same button, no
        // longer in the stream, throws IllegalArgumentException on a second click.
        alert.performClick();
        assertEquals("Live", titles(activity).get(0));
        try {
            alert.performClick();
            fail("An alert no longer in the stream was removed again");
        } catch (IllegalArgumentException expected) {
        }

        // The push is delivered through the main looper, so the looper must idle before the alert
        // tile is back at index 0.
        MobileLocalNews.getInstance(activity).onPushReceived(new PushMessage("Storm warning"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Latest alerts", "Live"), titles(activity).subList(0, 2));
    }

    @Test
    public void weatherTileOpensTheForecastOfItsChannel() {
        HomeScreenActivity activity = start();

        // Index 2 is the Weather tile in the default order.
        tile(activity, 2).performClick();
        Intent weather = shadowOf(activity).getNextStartedActivity();

        assertEquals("mln://nav/4/wx-local", weather.getDataString());
        WeatherFragmentActivityTest.assertShows(weather, "Current Conditions", "Forecast: wx-local");
    }

    /**
     * Casts each grid child to Button, so any other child view would make this throw.
     */
    private static Button tile(HomeScreenActivity activity, int index) {
        return (Button) ((GridLayout) activity.findViewById(R.id.stream_grid)).getChildAt(index);
    }

    private static List<String> titles(HomeScreenActivity activity) {
        List<String> titles = new ArrayList<>();
        GridLayout grid = (GridLayout) activity.findViewById(R.id.stream_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(tile(activity, i).getText().toString());
        }
        return titles;
    }

    /**
     * After a layout pass, true for each tile as wide as the grid.
     */
    private static List<Boolean> wideFlags(HomeScreenActivity activity) {
        // Runs pending layout so getWidth returns measured sizes. Unmeasured views report 0, which
        // would make every tile compare equal to the grid.
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> flags = new ArrayList<>();
        GridLayout grid = (GridLayout) activity.findViewById(R.id.stream_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            flags.add(tile(activity, i).getWidth() == grid.getWidth());
        }
        return flags;
    }
}
