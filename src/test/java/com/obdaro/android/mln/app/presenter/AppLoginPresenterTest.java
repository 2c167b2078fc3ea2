/*
 * Runs AppLoginPresenter against a fake interactor and view that record sign-in requests and
 * prompts as strings. The test answers a request through the receiver the fake keeps.
 */
package com.obdaro.android.mln.app.presenter;

import com.obdaro.android.mln.app.interactor.AppListLoginInteractor;
import com.obdaro.mlndata.tester.AppInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class AppLoginPresenterTest {
    private final List<String> requests = new ArrayList<>();
    private final List<String> prompts = new ArrayList<>();
    private AppListLoginInteractor.Receiver receiver;

    /**
     * Stores each request as username:password and keeps the latest receiver, so the test can
     * reply at a time of its choosing.
     */
    private final AppListLoginInteractor interactor = new AppListLoginInteractor() {
        @Override
        public void requestApps(String username, String password, Receiver receiver) {
            requests.add(username + ":" + password);
            AppLoginPresenterTest.this.receiver = receiver;
        }

        @Override
        public void cancelRequest() {
        }
    };

    private final AppLoginPresenter.View view = new AppLoginPresenter.View() {
        @Override
        public void showLoginPrompt(String lastUsername, String lastPassword, boolean loginFailed) {
            // Formats the prompt as username:password, adding failed when loginFailed is set.
            prompts.add(lastUsername + ":" + lastPassword + (loginFailed ? " failed" : ""));
        }

        @Override
        public void hideLoginPrompt() {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showAppSelection(List<AppInfo> appInfo) {
        }

        @Override
        public void hideAppSelection() {
        }

        @Override
        public void startApp(String appId) {
        }
    };

    @Test
    public void anEmptyListFailsTheLoginAndSetAppWithoutAListAsksAgain() {
        // The second constructor argument is null here.
        AppLoginPresenter presenter = new AppLoginPresenter(interactor, null);
        presenter.attachView(view);
        presenter.requestApps("tess", "secret");

        receiver.onLoginSuccess(Collections.<AppInfo>emptyList());
        presenter.setApp("herald");

        // attachView prompts with no earlier credentials, which the fake records as null:null. An
        // empty app list counts as a failed sign-in. setApp with no list sends the stored tess and
        // secret a second time.
        assertEquals(Arrays.asList("null:null", "tess:secret failed"), prompts);
        assertEquals(Arrays.asList("tess:secret", "tess:secret"), requests);
    }
}
