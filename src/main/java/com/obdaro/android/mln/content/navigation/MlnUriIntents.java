package com.obdaro.android.mln.content.navigation;

import android.content.Context;
import android.content.Intent;

import com.obdaro.android.mln.app.activity.HomeScreenActivity;

public class MlnUriIntents {

    /**
     * Opens the app's root screen, the home screen.
     */
    public static Intent forRoot(Context context) {
        return new Intent(context, HomeScreenActivity.class);
    }
}
