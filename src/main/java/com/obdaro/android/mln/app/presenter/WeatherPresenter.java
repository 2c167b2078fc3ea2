/*
 * Turns a weather URI into one call on the view. The view is held weakly, so loadTargetUri does
 * nothing before attachView, after detachView, or once the view has been garbage collected.
 */
package com.obdaro.android.mln.app.presenter;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.mlndata.uri.MlnUri;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Reads a weather URI, mln://nav/catId/channelId, and has the view show that channel's forecast,
 * or its radar when the URI ends in a "radar" segment.
 */
public class WeatherPresenter {
    private static final String RADAR_SEGMENT = "radar";

    private WeakReference<View> viewRef = new WeakReference<>(null);

    public void attachView(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        viewRef = new WeakReference<>(null);
    }

    public void loadTargetUri(@Nullable Uri uri) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        List<String> segments = uri == null ? null : uri.getPathSegments();
        if (segments == null || segments.size() < 2 || !MlnUri.SCHEME.equals(uri.getScheme())
                || !MlnNavUri.HOST.equals(uri.getHost())) {
            view.showError("Unable to read weather uri " + uri);
        } else if (segments.size() > 2 && RADAR_SEGMENT.equals(segments.get(2))) {
            view.showRadar(segments.get(1));
        } else {
            view.showForecast(segments.get(1));
        }
    }

    public interface View {
        void showRadar(String channelId);

        void showForecast(String channelId);

        void showError(String error);
    }
}
