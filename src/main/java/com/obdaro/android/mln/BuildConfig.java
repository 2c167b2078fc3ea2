package com.obdaro.android.mln;

public final class BuildConfig {
    /**
     * This is the tester build: it starts at TesterLoginActivity.
     */
    public static final boolean TEST_MODE = true;
}
