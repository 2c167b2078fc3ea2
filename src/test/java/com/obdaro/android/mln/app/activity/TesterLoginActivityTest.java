/*
 * Exercises the tester sign-in flow against a local AppListServer and the shared MobileLocalNews
 * instance. submit fills the username and password fields and clicks submit. The helpers then idle
 * the main looper until the fragment in activity_root shows a non-empty app list, until the
 * username field gets an error, or until the activity finishes. A finished activity is checked to
 * have started HomeScreenActivity. Saved credentials and the saved app id carry over to later
 * activities, which lets a second launch skip the prompt.
 */
package com.obdaro.android.mln.app.activity;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obdaro.android.mln.MainLooper;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.mlndata.tester.AppListServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TesterLoginActivityTest {
    /**
     * A fresh server for each test instance, started in setUp and stopped in tearDown.
     * getRequestCount lets tests check how many sign-ins reached it.
     */
    private final AppListServer server = new AppListServer();
    private MobileLocalNews app;

    @Before
    public void setUp() throws Exception {
        // Registers the tester with a password, followed by app id and display name pairs: herald,
        // post and star.
        server.addTester("tess", "secret", "herald", "Daily Herald", "post", "Evening Post", "star", "Morning Star");
        server.start();
        app = MobileLocalNews.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void launcherStartsAtTheLoginPrompt() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TesterLoginActivity.class.getName(), launch.getComponent().getClassName());

        TesterLoginActivity activity = Robolectric.buildActivity(TesterLoginActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_root).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_root).getVisibility());
    }

    @Test
    public void signingInListsTheAppsWithTheSavedOneFirstAndChoosingOneStartsIt() throws Exception {
        final TesterLoginActivity activity = Robolectric.setupActivity(TesterLoginActivity.class);
        // Saving post before sign-in puts Evening Post first. The other apps keep the order the
        // server gives them.
        app.setAppId("post");

        submit(activity, "tess", "secret");
        final AutoCompleteTextView appName = awaitAppSelection(activity);

        ListAdapter apps = appName.getAdapter();
        assertEquals("Evening Post", apps.getItem(0).toString());
        assertEquals("Daily Herald", apps.getItem(1).toString());
        assertEquals("Morning Star", apps.getItem(2).toString());

        // Position 2 is Morning Star, so its id, star, becomes the saved app id.
        appName.getOnItemClickListener().onItemClick(null, appName, 2, 2);

        assertEquals("star", app.getSavedAppId().get());
        assertStartedHomeScreen(activity);
    }

    @Test
    public void wrongPasswordBringsThePromptBackWithTheStatus() throws Exception {
        final TesterLoginActivity activity = Robolectric.setupActivity(TesterLoginActivity.class);
        final TextInputLayout username = (TextInputLayout) activity.findViewById(R.id.enter_username_layout);

        submit(activity, "tess", "wrong");
        // Polls the main looper until the failed sign-in has set an error on the username layout.
        MainLooper.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return username.getError() != null;
            }
        });

        assertEquals(activity.getString(R.string.no_results_status), username.getError().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_root).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_root).getVisibility());
        // Exactly one request shows the failed sign-in was not retried.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void emptyFieldsSendNothing() {
        TesterLoginActivity activity = Robolectric.setupActivity(TesterLoginActivity.class);

        // With both fields empty, no request reaches the server and the prompt stays up.
        submit(activity, "", "");

        assertEquals(0, server.getRequestCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_root).getVisibility());
    }

    @Test
    public void nextLaunchUsesTheSavedCredentialsAndStartsTheSavedApp() throws Exception {
        TesterLoginActivity first = Robolectric.setupActivity(TesterLoginActivity.class);
        submit(first, "tess", "secret");
        awaitAppSelection(first);
        // The first sign-in stored tess and secret. With an app id saved as well, the second
        // launch starts the home screen without a prompt.
        app.setAppId("herald");

        TesterLoginActivity second = Robolectric.setupActivity(TesterLoginActivity.class);

        assertStartedHomeScreen(second);
    }

    private static void submit(TesterLoginActivity activity, String username, String password) {
        ((TextView) activity.findViewById(R.id.enter_username)).setText(username);
        ((TextView) activity.findViewById(R.id.enter_password)).setText(password);
        activity.findViewById(R.id.submit).performClick();
    }

    /**
     * The fragment or its view may not exist yet, so the condition checks both for null before
     * reading the adapter count. The final lookup repeats the same chain once the condition holds.
     */
    private static AutoCompleteTextView awaitAppSelection(final TesterLoginActivity activity) throws Exception {
        MainLooper.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.activity_root);
                return fragment != null && fragment.getView() != null
                        && ((AutoCompleteTextView) fragment.getView().findViewById(R.id.enter_app_name)).getAdapter().getCount() > 0;
            }
        });
        return (AutoCompleteTextView) activity.getSupportFragmentManager().findFragmentById(R.id.activity_root)
                .getView().findViewById(R.id.enter_app_name);
    }

    /**
     * Waits for finish() before reading the started intent, so the intent is in place before it is
     * read.
     */
    private static void assertStartedHomeScreen(final TesterLoginActivity activity) throws Exception {
        MainLooper.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), started.getComponent().getClassName());
    }
}
