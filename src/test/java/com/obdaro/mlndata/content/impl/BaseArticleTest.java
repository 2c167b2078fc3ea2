/*
 * Parses BaseArticle from JSON through RxDataUtils.gson and a RawArticleContainer, then checks the
 * derived fields. Those are the thumbnail, plain-text content, style, type and media flags.
 * Articles without a guid or with an unknown style are rejected. Sorting puts higher priority
 * first and breaks ties by the order value given to the constructor.
 */
package com.obdaro.mlndata.content.impl;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.data.RawArticleContainer;
import com.obdaro.mlndata.utils.RxDataUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BaseArticleTest {

    /**
     * The order argument is the position used to break sorting ties. The feed path and "3" are the
     * same for every article here.
     */
    private static BaseArticle read(int order, String json) {
        return new BaseArticle(order, "/feeds/news", "3", RxDataUtils.gson().fromJson(json, RawArticleContainer.class));
    }

    @Test
    public void readsAnArticleFromJson() {
        BaseArticle article = read(0, "{\"guid\": \"a-1\", \"title\": \"Bridge opens\", \"style\": \"important\", \"type\": \"wx\","
                + " \"content\": \" <p>The <b>new</b> bridge opens today.</p> \", \"media\": ["
                + "{\"type\": \"video\", \"url\": \"http://cdn.example/v.mp4\"},"
                + "{\"type\": \"image\", \"url\": \"http://cdn.example/1.jpg\"},"
                + "{\"type\": \"image\", \"url\": \"http://cdn.example/2.jpg\"}]}");

        assertEquals("a-1", article.getGuid());
        assertEquals(Arrays.asList(MediaItem.MediaType.VIDEO, MediaItem.MediaType.IMAGE, MediaItem.MediaType.IMAGE), types(article));
        // The thumbnail is the first image, not the first media item, which is a video.
        assertEquals("http://cdn.example/1.jpg", article.getThumbnailImage());
        // Surrounding spaces are trimmed and the HTML tags removed.
        assertEquals("The new bridge opens today.", article.getContentWithoutHTML());
        assertEquals(Article.Style.IMPORTANT, article.getStyle());
        // The type code wx maps to WEATHER.
        assertEquals(Article.Type.WEATHER, article.getType());
        assertTrue(article.hasMultimedia());
        assertTrue(article.hasMultipleImages());
        assertEquals(MediaItem.MediaType.VIDEO, article.getPrimaryMediaType());
        assertTrue(article.getRawJson().contains("Bridge opens"));
    }

    @Test
    public void articleWithoutMediaParsesWithNone() {
        BaseArticle article = read(0, "{\"guid\": \"a-2\", \"title\": \"Council meets\"}");

        assertTrue(article.getMedia().isEmpty());
        assertFalse(article.hasMultimedia());
        assertEquals(null, article.getThumbnailImage());
        // A builder given only a guid also yields an empty media list rather than null.
        assertTrue(BaseArticle.builder().guid("a-2").build().getMedia().isEmpty());
    }

    /**
     * Case conversion in the Turkish locale maps i to a dotted capital İ, so style parsing has to
     * use a fixed locale. The default locale is restored in finally so other tests are unaffected.
     */
    @Test
    public void styleParsesTheSameInATurkishLocale() {
        Locale deviceLocale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals(Article.Style.IMPORTANT, read(0, "{\"guid\": \"a-4\", \"style\": \"important\"}").getStyle());
        } finally {
            Locale.setDefault(deviceLocale);
        }
    }

    @Test
    public void articleWithoutGuidOrWithUnknownStyleIsRefused() {
        try {
            read(0, "{\"title\": \"Nameless\"}");
            fail("An article without a guid was read");
        } catch (IllegalArgumentException expected) {
            // The rejection message includes the title, which identifies the article that lacked a
            // guid.
            assertTrue(expected.getMessage().contains("Title=Nameless"));
        }
        try {
            read(0, "{\"guid\": \"a-3\", \"style\": \"shouting\"}");
            fail("An unknown style was read");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Priority 5 puts urgent first despite its order of 3. The other two have no priority, so
     * their order values 1 and 2 decide.
     */
    @Test
    public void sortingPutsHigherPriorityFirstThenFeedOrder() {
        BaseArticle second = read(2, "{\"guid\": \"b\"}");
        BaseArticle first = read(1, "{\"guid\": \"a\"}");
        BaseArticle urgent = read(3, "{\"guid\": \"c\", \"priority\": 5}");
        List<Article> articles = new ArrayList<Article>(Arrays.asList(second, first, urgent));

        Collections.sort(articles);

        assertEquals(Arrays.<Article>asList(urgent, first, second), articles);
    }

    private static List<MediaItem.MediaType> types(Article article) {
        List<MediaItem.MediaType> types = new ArrayList<>();
        for (MediaItem item : article.getMedia()) {
            types.add(item.getType());
        }
        return types;
    }
}
