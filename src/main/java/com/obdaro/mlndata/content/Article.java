package com.obdaro.mlndata.content;

import com.obdaro.mlndata.content.impl.MediaItem;
import com.google.common.base.Strings;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Article object holding content along with its media.
 */
public interface Article extends Serializable, Shareable, Comparable<Article> {
    /**
     * This enum is meant to deliver a hint to UI elements by specifying how the article is presented.
     */
    public enum Style {
        /**
         * Default style for most things. This is default if one is not extrapolated via {@link #parse(String)}
         */
        NORMAL,
        /**
         * This should be given higher prominence then {@link #NORMAL}
         */
        IMPORTANT,
        /**
         * Warning style, which should outrank all others
         */
        WARNING;

        /**
         * Method to extract an {@link Style Style} from a raw string value
         *
         * @param value the raw string form of an {@link Style}
         * @return the parsed {@link Style Style}, or {@link #NORMAL} should {@code value} be null or empty
         */
        public static Style parse(final String value) {
            // Matching ignores letter case in any device locale, so "important" gives IMPORTANT.
            // Any text other than the three names makes valueOf throw IllegalArgumentException
            // instead of falling back to NORMAL.
            Style result = NORMAL;
            if (!Strings.isNullOrEmpty(value)) {
                result = Style.valueOf(value.toUpperCase(Locale.ENGLISH));
            }

            return result;
        }
    }

    /**
     * This enum is to be used to further classify types of {@link Article Article}
     */
    public enum Type {
        /**
         * A weather article
         */
        WEATHER,
        /**
         * A general article
         */
        NEWS;

        /**
         * Parses the given type
         *
         * @param type the type to parse
         * @return the parsed type
         */
        public static Type parse(final String type) {
            // Unlike Style.parse this never throws. Only the exact lowercase "wx" yields WEATHER;
            // everything else, including null, "" or "WX", yields NEWS.
            Type result = NEWS;
            if (Strings.isNullOrEmpty(type)) {
                result = NEWS;
            } else if ("wx".equals(type)) {
                result = WEATHER;
            }

            return result;
        }
    }


    /**
     * The source path the article was retrieved from
     *
     * @return The source path
     */
    String getSourcePath();

    /**
     * The version of the source the article was retrieved from
     *
     * @return The source version
     */
    String getSourceVersion();

    /**
     * Gets the author
     *
     * @return The author
     */
    String getAuthor();

    /**
     * An article guid
     *
     * @return A guid
     */
    String getGuid();

    /**
     * Gets the title
     *
     * @return The title
     */
    String getTitle();

    /**
     * The published date
     *
     * @return The published date
     */
    String getPubDate();

    /**
     * A link
     *
     * @return The link
     */
    String getLink();

    /**
     * The content
     *
     * @return The content
     */
    String getContent();

    /**
     * Media associated with the article
     *
     * @return The media associated with this article
     */
    List<MediaItem> getMedia();

    /**
     * A link for a thumbnail image
     *
     * @return The image link
     */
    String getThumbnailImage();


    /**
     * The epoch value of the article published date
     *
     * @return The published date epoch
     */
    Long getPubEpoch();

    /**
     * The content of the article minus any HTML tags
     *
     * @return The content of the article with any coded HTML tags removed
     */
    String getContentWithoutHTML();

    /**
     * The article priority
     *
     * @return A number indicating the article priority
     */
    Integer getPriority();

    /**
     * The order in the list of articles
     *
     * @return A number order in the list of articles
     */
    Integer getOrder();


    /**
     * Gets the update style
     *
     * @return The update style
     */
    Style getStyle();

    /**
     * The update type
     *
     * @return The update type
     */
    Type getType();

    /**
     * The raw json
     *
     * @return The raw json
     */
    String getRawJson();

    String getEndDisplay();

    String getVersion();

    /**
     * Returns media whose type is any of the given types. The result must never be null, so an
     * empty iterable stands for no match.
     */
    @NotNull
    Iterable<MediaItem> getMedia(MediaItem.MediaType... types);

    MediaItem.MediaType getPrimaryMediaType();

    boolean hasAudioMedia();

    boolean hasImage();

    /**
     * True when the article has video or audio; images alone do not count.
     */
    boolean hasMultimedia();

    /**
     * True only for two or more images, not for one image plus other media.
     */
    boolean hasMultipleImages();

    boolean hasVideoMedia();
}
