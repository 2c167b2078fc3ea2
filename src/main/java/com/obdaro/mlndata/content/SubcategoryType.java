/*
 * The kinds of subcategory, which Gson matches by name when it reads the type field.
 */
package com.obdaro.mlndata.content;

public enum SubcategoryType {
    NEWS,
    WEATHER,
    PUSH
}
