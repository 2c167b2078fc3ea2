package com.obdaro.mlndata.content;

import com.google.gson.annotations.Expose;

/**
 * One named setting of the app, as read from its settings data.
 */
public class AppSetting {
    @Expose
    private String name;
    @Expose
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
