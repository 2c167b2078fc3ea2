package com.obdaro.mlndata.content;

import com.google.gson.annotations.Expose;

import java.util.Collections;
import java.util.List;

/**
 * A navigation category as read from the app's navigation data. Only categories of type 1 are
 * shown on the home screen.
 */
public class Category {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private int type;
    @Expose
    private List<Subcategory> subcategories = Collections.emptyList();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<Subcategory> getSubcategories() {
        // Gson leaves the parent unset, so each subcategory is linked back before it is handed out.
        for (Subcategory subcategory : subcategories) {
            subcategory.setParent(this);
        }
        return subcategories;
    }
}
