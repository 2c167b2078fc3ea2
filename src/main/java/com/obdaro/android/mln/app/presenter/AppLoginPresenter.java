/*
 * Drives a login screen through four states, from needing credentials to authenticating, choosing
 * an app and starting one. Credentials go to the interactor, which reports back through
 * onLoginSuccess or onLoginFailed; success stores the returned apps and routes through setApp,
 * which starts the target app if it is in the list and otherwise asks the user to pick one. Each
 * state change is pushed to the attached view by syncViewState, which shows exactly one of prompt,
 * loading and selection, or hands the view an app id to start. The view is held weakly, so updates
 * made while no view is attached take effect on the next attachView.
 */
package com.obdaro.android.mln.app.presenter;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obdaro.android.mln.app.interactor.AppListLoginInteractor;
import com.obdaro.mlndata.tester.AppInfo;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AppLoginPresenter implements AppListLoginInteractor.Receiver {
  private static final int STATE_NEEDS_CREDENTIALS = 0;

  private static final int STATE_AUTHENTICATING = 1;

  private static final int STATE_NEEDS_APP_SELECTED = 2;

  private static final int STATE_STARTING_APP = 3;

  private final AppListLoginInteractor loginInteractor;

  /**
   * Never set by the constructor, so it starts at the int default 0, which is
   * STATE_NEEDS_CREDENTIALS.
   */
  @State
  private int state;

  @Nullable private String targetAppId;
  private boolean loginFailed;
  @Nullable private String username;
  @Nullable private String password;
  @NonNull private List<AppInfo> appInfoList;

  /**
   * A weak reference lets the view be collected without a detach call, so every update re-reads it
   * and skips the view if it is gone.
   */
  private WeakReference<View> viewRef = new WeakReference<>(null);

  public AppLoginPresenter(AppListLoginInteractor loginInteractor, @Nullable String targetAppId) {
    this.loginInteractor = loginInteractor;
    this.targetAppId = targetAppId;

    appInfoList = Collections.emptyList();
    loginFailed = false;
    username = null;
    password = null;
  }

  public void requestApps(String username, String password) {
    appInfoList = Collections.emptyList();
    this.username = username;
    this.password = password;

    // Only when both are empty is the request skipped; the list is still cleared and the empty
    // credentials kept, and the state is left unchanged.
    if (Strings.isNullOrEmpty(username) && Strings.isNullOrEmpty(password)) {
      return;
    }

    state = STATE_AUTHENTICATING;
    View view = viewRef.get();
    if (view != null) {
      syncViewState(view);
    }

    loginInteractor.requestApps(username, password, this);
  }

  public void setApp(@Nullable String appId) {
    // Three outcomes: the id is in the loaded list, so start it; apps are loaded but the id is
    // absent, null or empty, so show the selection; nothing is loaded, so log in again with the
    // stored credentials.
    final int idIndex = indexOfApp(appId);

    targetAppId = appId;
    if (idIndex > -1) {
      startApp();
      return;
    }
    if (!appInfoList.isEmpty()) {
      selectApp();
      return;
    }

    requestApps(username, password);
  }

  public void startApp() {
    // Throws IllegalStateException unless targetAppId matches an app in the loaded list.
    Preconditions.checkState(indexOfApp(targetAppId) > -1, "Can't start an app use is not authenticated to");
    state = STATE_STARTING_APP;

    View view = viewRef.get();
    if (view != null) {
      syncViewState(view);
    }
  }

  public void attachView(View view) {
    this.viewRef = new WeakReference<>(view);
    // detachView cancels any pending request, so a view attached while authenticating reissues it
    // with the stored credentials.
    if (state == STATE_AUTHENTICATING) {
      loginInteractor.requestApps(username, password, this);
    }
    syncViewState(view);
  }

  public void detachView() {
    this.viewRef = new WeakReference<>(null);
    loginInteractor.cancelRequest();
  }

  @Override
  public void onLoginSuccess(List<AppInfo> appInfoList) {
    // An empty list counts as a failed login, since no app could be started or selected.
    if (appInfoList.isEmpty()) {
      onLoginFailed();
      return;
    }

    this.appInfoList = ImmutableList.copyOf(appInfoList);
    loginFailed = false;
    // Re-routes with the stored target: a listed id starts at once, otherwise the selection is
    // shown.
    setApp(targetAppId);
  }

  @Override
  public void onLoginFailed() {
    appInfoList = Collections.emptyList();
    loginFailed = true;

    state = STATE_NEEDS_CREDENTIALS;
    View view = viewRef.get();
    if (view != null) {
      syncViewState(view);
    }
  }

  private void selectApp() {
    state = STATE_NEEDS_APP_SELECTED;

    View view = viewRef.get();
    if (view != null) {
      syncViewState(view);
    }
  }

  private void syncViewState(View view) {
    switch (state) {
      case STATE_NEEDS_CREDENTIALS:
        view.showLoginPrompt(username, password, loginFailed);
        view.hideLoading();
        view.hideAppSelection();
        break;
      case STATE_AUTHENTICATING:
        view.hideLoginPrompt();
        view.showLoading();
        view.hideAppSelection();
        break;
      case STATE_NEEDS_APP_SELECTED:
        view.hideLoginPrompt();
        view.hideLoading();
        view.showAppSelection(appInfoList);
        break;
      case STATE_STARTING_APP:
        view.hideLoginPrompt();
        view.hideLoading();
        view.hideAppSelection();
        view.startApp(targetAppId);
        break;
      default:
        throw new IllegalStateException("Unsupported state " + state);
    }
  }

  private int indexOfApp(@Nullable String appId) {
    int index = -1;
    if (!Strings.isNullOrEmpty(appId)) {
      // Linear scan returning the first matching position, or -1 for a null or empty id, an empty
      // list or no match.
      for (int i = 0, max = appInfoList.size(); i < max; i++) {
        AppInfo info = appInfoList.get(i);

        if (appId.equals(info.getId())) {
          index = i;
          break;
        }
      }
    }

    return index;
  }

  @IntDef({
      STATE_NEEDS_CREDENTIALS,
      STATE_AUTHENTICATING,
      STATE_NEEDS_APP_SELECTED,
      STATE_STARTING_APP })
  private @interface State {}


  public interface View {
    void showLoginPrompt(String lastUsername, String lastPassword, boolean loginFailed);

    void hideLoginPrompt();

    void showLoading();

    void hideLoading();

    void showAppSelection(List<AppInfo> appInfo);

    void hideAppSelection();

    void startApp(String appId);
  }
}
