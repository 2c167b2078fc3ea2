/*
 * Gson model of one subcategory, whose parent is linked in by Category rather than read from data.
 */
package com.obdaro.mlndata.content;

import com.google.gson.annotations.Expose;

public class Subcategory {
    @Expose
    private String id;
    @Expose
    private SubcategoryType type;
    /**
     * Being transient, Gson neither reads nor writes it, so it stays null until the owning
     * Category hands this subcategory out.
     */
    private transient Category parent;

    public String getId() {
        return id;
    }

    public SubcategoryType getType() {
        return type;
    }

    public Category getParent() {
        return parent;
    }

    void setParent(Category parent) {
        this.parent = parent;
    }
}
