package com.obdaro.mlndata.content.data;

import com.google.gson.annotations.Expose;

/**
 * One app as listed for a tester.
 */
public class AppData {
    @Expose
    private String id;
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
