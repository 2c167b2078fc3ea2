package com.obdaro.android.mln.application;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.concurrent.TimeUnit;

/**
 * Base of the screens that carry ads, which are targeted by the screen's category. A screen
 * restored after its ads have expired is expiring: it loads no content.
 */
public abstract class AdExpirableActivity extends AppCompatActivity {
    private static final long AD_LIFETIME_MS = TimeUnit.MINUTES.toMillis(30);
    private static final String STATE_CREATED_AT = "AdExpirableActivity.STATE_CREATED_AT";

    private long createdAt;
    private boolean expiring;

    @Nullable
    public abstract String getCategoryName();

    @Nullable
    public abstract String getSubcategoryName();

    public abstract String getCategoryId();

    public abstract String getSubcategoryId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long now = System.currentTimeMillis();
        createdAt = savedInstanceState == null ? now : savedInstanceState.getLong(STATE_CREATED_AT, now);
        expiring = now - createdAt > AD_LIFETIME_MS;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_CREATED_AT, createdAt);
    }

    public boolean isExpiring() {
        return expiring;
    }
}
