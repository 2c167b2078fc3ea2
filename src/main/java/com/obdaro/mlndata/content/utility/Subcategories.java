/*
 * Builds Rx filters that keep the subcategories of one type.
 */
package com.obdaro.mlndata.content.utility;

import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;

import rx.functions.Func1;

public class Subcategories {

    public static Func1<Subcategory, Boolean> getTypeFilter(final SubcategoryType type) {
        return new Func1<Subcategory, Boolean>() {
            @Override
            public Boolean call(Subcategory subcategory) {
                // Compares enum constants by identity, so a subcategory whose type Gson left null
                // never matches a non-null filter type.
                return type == subcategory.getType();
            }
        };
    }
}
