/*
 * Gives Guava and Rx functions for category lists: one maps a category to its subcategories, and
 * the other keeps the categories of a given type.
 */
package com.obdaro.mlndata.content.utility;

import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.google.common.base.Function;

import java.util.List;

import rx.functions.Func1;

public class Categories {

    /**
     * Goes through getSubcategories, so each returned subcategory has its parent linked.
     */
    public static final Function<Category, List<Subcategory>> TO_SUBCATS = new Function<Category, List<Subcategory>>() {
        @Override
        public List<Subcategory> apply(Category category) {
            return category.getSubcategories();
        }
    };

    /**
     * Makes a new filter on each call that compares the int type by equality.
     */
    public static Func1<Category, Boolean> getTypeFilter(final int type) {
        return new Func1<Category, Boolean>() {
            @Override
            public Boolean call(Category category) {
                return category.getType() == type;
            }
        };
    }
}
