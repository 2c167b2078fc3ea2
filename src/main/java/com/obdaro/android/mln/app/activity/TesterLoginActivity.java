/*
 * A login screen that runs only in test mode, where a tester picks which app to open. It reads
 * cached credentials from shared preferences and asks the presenter for the app list right away.
 * It implements the presenter's view callbacks, and the view is attached only between onStart and
 * onStop. When a list arrives, it keeps an immutable copy and adds an AppSelectionFragment, which
 * fetches that copy back through getLoginInteractor instead of logging in again. A picked id goes
 * to presenter.setApp; startApp then saves the id, opens the root screen and finishes.
 */
package com.obdaro.android.mln.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.obdaro.android.mln.BuildConfig;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.fragment.AppSelectionFragment;
import com.obdaro.android.mln.app.interactor.AppListLoginInteractor;
import com.obdaro.android.mln.app.presenter.AppLoginPresenter;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.content.navigation.MlnUriIntents;
import com.obdaro.mlndata.tester.AppInfo;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TesterLoginActivity extends AppCompatActivity
        implements AppLoginPresenter.View, AppSelectionFragment.Host {
    public static final String TAG = TesterLoginActivity.class.getSimpleName();
    /**
     * Both keys carry the class name as a prefix, and the public static getters below read the
     * same keys, so other code can read the cached credentials without starting this activity.
     */
    private static final String PREFS_KEY_USERNAME = TAG + ".PREFS_KEY_USERNAME";
    private static final String PREFS_KEY_PASSWORD = TAG + ".PREFS_KEY_PASSWORD";

    private AppLoginPresenter presenter;
    /**
     * Starts as an empty list, so an early getLoginInteractor call hands the fragment an empty
     * list, never null.
     */
    private List<AppInfo> infoList = Collections.emptyList();

    private View progressRoot, loginRoot;
    private TextView statusTextView;
    private TextInputEditText usernameEditText, passwordEditText;
    private TextInputLayout usernameLayout, passwordLayout;
    private Button submitButton;

    public static Intent newIntent(Context context) {
        return new Intent(context, TesterLoginActivity.class);
    }


    public static Optional<String> getCachedUser(SharedPreferences prefs) {

        // The null default turns a missing entry into Optional.absent().
        return Optional.fromNullable(prefs.getString(PREFS_KEY_USERNAME, null));
    }

    public static Optional<String> getCachedPassword(SharedPreferences prefs) {

        return Optional.fromNullable(prefs.getString(PREFS_KEY_PASSWORD, null));
    }

    private void saveUsernamePassword(String username, String password) {
        // apply() writes in the background, and the next onCreate reads the values back through
        // the cached getters.
        MobileLocalNews.getSharedPreferences(this)
                       .edit()
                           .putString(PREFS_KEY_USERNAME, username)
                           .putString(PREFS_KEY_PASSWORD, password)
                       .apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws IllegalStateException in any build without TEST_MODE, before any layout is
        // inflated.
        Preconditions.checkState(BuildConfig.TEST_MODE, "Unable to run login activity if not in test mode");
        setContentView(R.layout.activity_tester_login);
        progressRoot = findViewById(R.id.progress_root);
        loginRoot = findViewById(R.id.login_root);
        statusTextView = findViewById(R.id.loading_title);
        usernameLayout = findViewById(R.id.enter_username_layout);
        usernameEditText = findViewById(R.id.enter_username);
        passwordLayout = findViewById(R.id.enter_password_layout);
        passwordEditText = findViewById(R.id.enter_password);
        submitButton = findViewById(R.id.submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRequest();
            }
        });

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the soft keyboard, or a key-down with IME_NULL (an Enter key with a
                // non-null event), submits. Returning true marks the action handled.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_NULL) {
                    submitRequest();
                    return true;
                }
                return false;
            }
        });

        MobileLocalNews mln = MobileLocalNews.getInstance(this);
        SharedPreferences preferences = MobileLocalNews.getSharedPreferences(this);
        AppListLoginInteractor loginInteractor = new AppListLoginInteractor.Impl(MobileLocalNews.getNetworkService());
        // The presenter gets the saved app id, or null if none was saved.
        presenter = new AppLoginPresenter(loginInteractor, mln.getSavedAppId().orNull());
        String username = getCachedUser(preferences).orNull();
        String password = getCachedPassword(preferences).orNull();
        // On first launch both values are null. The request starts here, before onStart attaches
        // this view.
        presenter.requestApps(username, password);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.attachView(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detachView();
        // Stops the rotating status text so the timer no longer writes to a stopped screen.
        if (statusSub != null) {
            statusSub.unsubscribe();
        }
    }

    @Override
    public void showLoading() {
        progressRoot.setVisibility(View.VISIBLE);
        startStatusText();
    }

    @Override
    public void hideLoading() {
        stopStatusText();
        progressRoot.setVisibility(View.GONE);
    }

    @Override
    public void showAppSelection(List<AppInfo> appInfoList) {
        // The copy is what getLoginInteractor later hands to the fragment, so later changes to the
        // caller's list don't reach it.
        infoList = ImmutableList.copyOf(appInfoList);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_root, AppSelectionFragment.newFragment(false, null, null))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    @Override
    public void hideAppSelection() {
        FragmentManager manager = getSupportFragmentManager();
        // Looks up whatever fragment currently sits in the activity_root container. Nothing
        // happens if none was added.
        Fragment fragment = manager.findFragmentById(R.id.activity_root);
        if (fragment != null) {
            manager.beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    @Override
    public void showLoginPrompt(String username, String password, boolean lastFailed) {
        if (lastFailed) {
            // A failed attempt shows the error on the username field; any other call clears it.
            usernameLayout.setError(getString(R.string.no_results_status));
        } else {
            usernameLayout.setError(null);
        }
        usernameEditText.setText(username);
        passwordEditText.setText(password);

        loginRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoginPrompt() {
        // The keyboard is hidden with loginRoot's window token before the prompt is hidden.
        hideInputMethod(this);
        loginRoot.setVisibility(View.GONE);
    }

    @Override
    public void startApp(String appId) {
        // The id is stored before the root intent starts. finish() then takes this screen off the
        // back stack.
        MobileLocalNews.getInstance(this).setAppId(appId);

        Intent intent = MlnUriIntents.forRoot(this);
        startActivity(intent);
        finish();
    }

    @Override
    public AppListLoginInteractor getLoginInteractor() {
        // The returned interactor ignores the credentials and calls onLoginSuccess at once, inside
        // requestApps, with the stored list. cancelRequest is empty because nothing is ever left
        // pending.
        return new AppListLoginInteractor() {
            @Override
            public void requestApps(String username, String password, Receiver receiver) {
                receiver.onLoginSuccess(infoList);
            }

            @Override
            public void cancelRequest() {

            }
        };
    }

    @Override
    public void removeSearch() {
    }

    @Override
    public void onAppSelected(String appId) {
        presenter.setApp(appId);
    }

    private void submitRequest() {
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // The typed values are saved before the request, so the next launch fills them in even if
        // this attempt fails.
        saveUsernamePassword(username, password);

        presenter.requestApps(username, password);
    }

    private Subscription statusSub;

    /**
     * Cancels any earlier ticker so two timers never alternate writes to the status text.
     */
    private void startStatusText() {
        if (statusSub != null) {
            statusSub.unsubscribe();
        }

        final String[] stringArray = getResources().getStringArray(R.array.login_progress);
        // A random start index keeps the messages from always opening with the same entry. An
        // empty string array makes nextInt throw IllegalArgumentException.
        final int start = new Random().nextInt(stringArray.length);
        // The text stays blank until the first tick, three seconds after the timer starts.
        statusTextView.setText(null);
        statusSub = Observable.interval(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        // Ticks count 0, 1, 2 and so on, and the offset wraps around. With 4
                        // strings and start 2, ticks 0 to 3 show entries 2, 3, 0, 1.
                        int entry = (int) ((tick + start) % stringArray.length);
                        String status = stringArray[entry];
                        statusTextView.setText(status);
                    }
                });
    }

    private void stopStatusText() {
        // statusSub keeps its value after this call, and onStop and startStatusText unsubscribe it
        // again.
        if (statusSub != null) {
            statusSub.unsubscribe();
        }
    }

    private void hideInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(loginRoot.getWindowToken(), 0);
        }
    }
}
