/*
 * Fetches the list of apps a user may access. createUrl builds a request URL whose path carries
 * the username and a salted, double-hashed password. getApps fetches that URL through OkNetwork,
 * parses the JSON array into AppInfo objects and emits them one by one. Any failure in the stream
 * is rewrapped as the nested Exception type.
 */
package com.obdaro.mlndata.tester;

import com.obdaro.mlndata.network.OkNetwork;
import com.obdaro.mlndata.utils.RxDataUtils;
import com.obdaro.mlndata.utils.StringUtils;
import com.google.common.base.Strings;

import okhttp3.HttpUrl;

import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.functions.Func1;

public class AppList {
    private static final String BASE_APP_LOGIN_URL = "https://publish.vendor.example/MlnApps/auth_app_list/json_gzip";
    /**
     * System property that points the app list request at another server, such as a local one.
     */
    public static final String APP_LIST_URL_PROPERTY = "mln.appListUrl";

    private static final String SALT1 = "SALT1_PLACEHOLDER";
    private static final String SALT2 = "SALT2_PLACEHOLDER";

    private static final Func1<AppInfo[], Observable<AppInfo>> UNWRAP =
            RxDataUtils.<AppInfo>fromList();

    /**
     * Throws before any request is made when createUrl yields null; network and parse errors
     * instead arrive later through onError.
     */
    public static Observable<AppInfo> getApps(OkNetwork network, String username, String password) throws Exception {
        final HttpUrl url = createUrl(username, password);
        if (url == null) throw new Exception("Unable to request app list without valid username and password");

        return network.getUrl(url.toString())
                .compose(RxDataUtils.responseAsType(AppInfo[].class))
                .flatMap(UNWRAP)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends AppInfo>>() {
                    @Override
                    public Observable<? extends AppInfo> call(Throwable throwable) {
                        return Observable.error(new Exception("Failed to get app list", throwable));
                    }
                });
    }

    @Nullable
    private static HttpUrl createUrl(String username, String password) {
        HttpUrl url = null;
        // Returns null for a null or empty username or for a null password; an empty password is
        // still accepted and hashed.
        if (!Strings.isNullOrEmpty(username) && password != null) {
            String encodedPassword = encodePassword(password);

            // The system property, when set, replaces the base URL. addPathSegment percent-encodes
            // each value, so a username that contains a slash still forms a single segment.
            url = HttpUrl.parse(System.getProperty(APP_LIST_URL_PROPERTY, BASE_APP_LOGIN_URL))
                    .newBuilder()
                    .addPathSegment("username:" + username)
                    .addPathSegment("password:" + encodedPassword)
                    .build();
        }
        return url;
    }

    // Package-private so that a server standing in for the app list computes the same digest.
    static String encodePassword(String password) {
        return StringUtils.sha1(StringUtils.sha1(SALT1 + password + SALT2));
    }

    /**
     * Inside AppList this shadows java.lang.Exception, so every unqualified Exception in this
     * file, including the throws clause of getApps, means this class.
     */
    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }

        public Exception(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
