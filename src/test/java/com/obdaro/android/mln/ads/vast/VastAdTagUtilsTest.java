/*
 * Checks that replaceTags fills each bracketed token it has a value for, percent-encoding that
 * value, and keeps tokens it has no value for.
 */
package com.obdaro.android.mln.ads.vast;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VastAdTagUtilsTest {

    @Test
    public void fillsEveryTokenPresentAndLeavesAbsentOnes() {
        VastTagKeyReplacements replacements = VastTagKeyReplacements.builder()
                .userAgent("Mozilla/5.0")
                .appName("Local News")
                .appPackageId("com.obdaro.android.mln")
                .ipAddress("10.1.2.3")
                .categoryName("News & Weather")
                .subcategoryName("Local")
                .build();

        String tag = VastAdTagUtils.replaceTags("https://ads.example/vast?ua=[DEVICE_UA]&app=[APP_NAME]&bundle=[APP_BUNDLE]"
                + "&ip=[IP_ADDR]&idfa=[AD_IDFA]&cat=[CATEGORY]&sub=[SUBCATEGORY]&again=[APP_NAME]", replacements);

        // [AD_IDFA] has no value in the builder, so it stays as written. [APP_NAME] appears twice
        // and is filled both times. Slash, space and ampersand become %2F, %20 and %26, while dots
        // and letters pass through.
        assertEquals("https://ads.example/vast?ua=Mozilla%2F5.0&app=Local%20News&bundle=com.obdaro.android.mln"
                + "&ip=10.1.2.3&idfa=[AD_IDFA]&cat=News%20%26%20Weather&sub=Local&again=Local%20News", tag);
    }

    @Test
    public void nullOrEmptyTagIsReturnedAsGiven() {
        VastTagKeyReplacements replacements = VastTagKeyReplacements.builder().appName("Local News").build();

        // Null and empty tags come back as given instead of throwing.
        assertNull(VastAdTagUtils.replaceTags(null, replacements));
        assertEquals("", VastAdTagUtils.replaceTags("", replacements));
    }
}
