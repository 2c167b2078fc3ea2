/*
 * Gson binding for one app-list entry: the nested MlnApp object fills appData, and getId and
 * getName read through to it.
 */
package com.obdaro.mlndata.tester;

import com.obdaro.mlndata.content.data.AppData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {
    @Expose
    @SerializedName("MlnApp")
    private AppData appData;
    public String getId(){
        return appData.getId();
    }
    public String getName(){
        return appData.getName();
    }

    public AppData getAppData() {
        return appData;
    }

}
