/*
 * Fills placeholder tokens such as [DEVICE_UA] in a VAST ad tag URL with URL-encoded values from a
 * VastTagKeyReplacements. replaceTags checks each optional value in turn, encodes it with
 * getReplacementValue and substitutes every occurrence of its token. A value that is absent leaves
 * its token in the tag.
 */
package com.obdaro.android.mln.ads.vast;

import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import timber.log.Timber;

public class VastAdTagUtils {

    /**
     * The tokens are regular expressions for replaceAll, so their brackets are escaped to match
     * literally.
     */
    private static final String USER_AGENT_TOKEN = "\\[DEVICE_UA\\]";
    public static final String APP_NAME_TOKEN = "\\[APP_NAME\\]";
    public static final String APP_PACKAGE_TOKEN = "\\[APP_BUNDLE\\]";
    public static final String IP_ADDRESS_TOKEN = "\\[IP_ADDR\\]";
    public static final String ADVERTISING_ID_TOKEN = "\\[AD_IDFA\\]";
    public static final String CATEGORY_NAME_TOKEN = "\\[CATEGORY\\]";
    public static final String SUBCATEGORY_NAME_TOKEN = "\\[SUBCATEGORY\\]";

    public static String replaceTags(String tag, VastTagKeyReplacements replacements) {

        try {
            // A null or empty tag is returned as given.
            if (! Strings.isNullOrEmpty(tag)) {
                if (replacements.getUserAgent().isPresent()) {
                    String replacement = getReplacementValue(replacements.getUserAgent().get());
                    // Encoded values contain no dollar sign or backslash, and '[' becomes %5B. So
                    // replaceAll reads them literally, and later tokens cannot match inside an
                    // inserted value.
                    tag = tag.replaceAll(USER_AGENT_TOKEN, replacement);
                }

                if (replacements.getAppName().isPresent()) {
                    String replacement = getReplacementValue(replacements.getAppName().get());
                    tag = tag.replaceAll(APP_NAME_TOKEN, replacement);
                }

                if (replacements.getAppPackageId().isPresent()) {
                    String replacement = getReplacementValue(replacements.getAppPackageId().get());
                    tag = tag.replaceAll(APP_PACKAGE_TOKEN, replacement);
                }

                if (replacements.getIpAddress().isPresent()) {
                    String replacement = getReplacementValue(replacements.getIpAddress().get());
                    tag = tag.replaceAll(IP_ADDRESS_TOKEN, replacement);
                }

                if (replacements.getAdvertisingId().isPresent()) {
                    String replacement = getReplacementValue(replacements.getAdvertisingId().get());
                    tag = tag.replaceAll(ADVERTISING_ID_TOKEN, replacement);
                }

                if (replacements.getCategoryName().isPresent()) {
                    String replacement = getReplacementValue(replacements.getCategoryName().get());
                    tag = tag.replaceAll(CATEGORY_NAME_TOKEN, replacement);
                }

                if (replacements.getSubcategoryName().isPresent()) {
                    String replacement = getReplacementValue(replacements.getSubcategoryName().get());
                    tag = tag.replaceAll(SUBCATEGORY_NAME_TOKEN, replacement);
                }
            }
        } catch (Exception e) {
            // On any failure, including a null replacements object, the tag comes back with only
            // the substitutions made so far.
            Timber.d(e, "Exception encoding url query param value");
        }

        return tag;
    }

    private static String getReplacementValue(String value) throws UnsupportedEncodingException {
        value = URLEncoder.encode(value, "utf-8");
        // URLEncoder encodes spaces as '+', which is swapped for %20: "My App" becomes "My+App"
        // and then "My%20App".
        value = value.replaceAll("\\+", "%20");

        return value;
    }
}
