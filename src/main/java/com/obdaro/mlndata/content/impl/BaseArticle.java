/*
 * Builds immutable article values either from parsed JSON data (an ArticleData inside a
 * RawArticleContainer) or field by field through the nested Builder, which can also be seeded from
 * any existing Article. The JSON constructor rejects data without a guid, turns the style and type
 * strings into enums and wraps each media entry. It then derives the thumbnail URL and the
 * tag-stripped content once and stores them. The builder path stores every value as given and
 * derives nothing. Media queries filter the stored list by type, and the has-methods and
 * getPrimaryMediaType all go through that filter.
 */
package com.obdaro.mlndata.content.impl;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.data.ArticleData;
import com.obdaro.mlndata.content.data.MediaItemData;
import com.obdaro.mlndata.content.data.RawArticleContainer;
import com.obdaro.mlndata.content.utility.Articles;
import com.obdaro.mlndata.content.utility.MediaItems;
import com.google.common.base.MoreObjects;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BaseArticle implements Article {
    /**
     * Returned by getPubEpoch in place of a null epoch, so an article without one reads as epoch
     * 0.
     */
    private static final long DEFAULT_EPOCH = 0L;
    /**
     * Returned by getPriority in place of a null priority.
     */
    private static final int DEFAULT_PRIORITY = 0;
    /**
     * Reluctant match from a '<' to the nearest following '>', so "<b>Hi</b>" loses both tags and
     * leaves "Hi". A '<' with no later '>' stays, and since '.' does not match a line break here,
     * a tag split across lines is not removed.
     */
    private static final String HTML_STRIP_REGEX = "\\<.*?>";
    private final Integer order;
    private final String guid;
    private final String title;
    private final String pubDate;
    private final String link;
    private final String content;
    private final String author;
    private final Long pubEpoc;
    private final Integer priority;
    private final Style style;
    private final Type type;
    private final String endDisplay;
    private final String version;
    private final String sourcePath;
    private final String sourceVersion;
    private final List<MediaItem> mediaItems;
    private final String rawJson;
    private final String thumbnailUrl;
    private final String contentWithoutHTML;

    /**
     * Throws IllegalArgumentException when the guid is null or empty, naming the title, link and
     * pub date in the message; every other field may be null.
     */
    public BaseArticle(int order, String sourcePath, String sourceVersion, RawArticleContainer raw) {
        ArticleData articleData = raw.getData();
        if (Strings.isNullOrEmpty(articleData.getGuid())) {
            throw new IllegalArgumentException(String.format("Article data found without a GUID. Title=%s, Link=%s, Pub Date=%s",
                    articleData.getTitle(), articleData.getLink(), articleData.getPubDate()));
        }
        this.order = order;
        guid = articleData.getGuid();
        title = articleData.getTitle();
        pubDate = articleData.getPubDate();
        link = articleData.getLink();
        content = articleData.getContent();
        author = articleData.getAuthor();
        pubEpoc = articleData.getPubEpoc();
        priority = articleData.getPriority();
        // Style.parse throws on any non-empty text other than the three style names, so an
        // unexpected style string fails the whole construction.
        style = Article.Style.parse(articleData.getStyle());
        // Type.parse gives WEATHER only for exactly "wx"; null, empty or any other text gives
        // NEWS.
        type = Article.Type.parse(articleData.getType());
        endDisplay = articleData.getEndDisplay();
        version = articleData.getVersion();

        this.sourcePath = sourcePath;
        this.sourceVersion = sourceVersion;

        ImmutableList.Builder<MediaItem> mediaItemBuilder = ImmutableList.builder();
        // Every media entry becomes a MediaItem in the same order, and JSON without a "media" key
        // gives none; the first IMAGE entry later supplies the thumbnail.
        for (MediaItemData mediaItemData : MoreObjects.firstNonNull(articleData.getMedia(), ImmutableList.<MediaItemData>of())) {
            mediaItemBuilder.add(new MediaItem(mediaItemData));
        }
        mediaItems = mediaItemBuilder.build();

        rawJson = raw.getRawJson();
        // Must run after mediaItems is assigned, because createThumbnailUrl reads it through
        // getMedia(types); before that it would see null and always yield no thumbnail.
        thumbnailUrl = createThumbnailUrl();
        // Must run after content is assigned, as it strips tags from that field.
        contentWithoutHTML = createContentWithoutHtml();
    }

    /**
     * Unlike the public constructor, this path does no guid check and no parsing or deriving, so
     * any field, including guid, may end up null.
     */
    private BaseArticle(Builder builder) {
        order = builder.order;
        sourceVersion = builder.sourceVersion;
        sourcePath = builder.sourcePath;
        guid = builder.guid;
        title = builder.title;
        pubDate = builder.pubDate;
        link = builder.link;
        content = builder.content;
        author = builder.author;
        pubEpoc = builder.pubEpoc;

        // Stored as given, so the builder may leave it null; getMedia() and getMedia(types) then
        // yield nothing.
        mediaItems = builder.mediaItems;

        priority = builder.priority;
        style = builder.style;
        type = builder.type;
        endDisplay = builder.endDisplay;
        version = builder.version;

        rawJson = builder.rawJson;
        thumbnailUrl = builder.thumbnailUrl;
        contentWithoutHTML = builder.contentWithoutHTML;
    }

    /**
     * Creates builder to build {@link Article}.
     *
     * @return created builder
     */
    public static Builder builder() {
        // All builder fields start null; building at once gives an article whose getOrder,
        // getStyle and similar return null, while getPubEpoch and getPriority fall back to 0.
        return new Builder();
    }

    /**
     * Creates builder to build {@link Article} initialized with the values of a copy input.
     *
     * @return created builder
     */
    public static Builder builder(Article copy) {
        // Values are read through the copy's getters, so a null epoch or priority arrives as 0
        // from a BaseArticle. The thumbnail and stripped content are copied as they stand, so
        // changing content afterwards does not update them.
        Builder builder = new Builder();
        builder.order = copy.getOrder();
        builder.sourceVersion = copy.getSourceVersion();
        builder.sourcePath = copy.getSourcePath();
        builder.guid = copy.getGuid();
        builder.title = copy.getTitle();
        builder.pubDate = copy.getPubDate();
        builder.link = copy.getLink();
        builder.content = copy.getContent();
        builder.author = copy.getAuthor();
        builder.pubEpoc = copy.getPubEpoch();
        builder.mediaItems = copy.getMedia();
        builder.priority = copy.getPriority();
        builder.style = copy.getStyle();
        builder.type = copy.getType();
        builder.endDisplay = copy.getEndDisplay();
        builder.version = copy.getVersion();
        builder.rawJson = copy.getRawJson();
        builder.thumbnailUrl = copy.getThumbnailImage();
        builder.contentWithoutHTML = copy.getContentWithoutHTML();
        return builder;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getPubDate() {
        return pubDate;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public List<MediaItem> getMedia() {
        // A fresh immutable list on each call, so callers cannot alter this article's media. Null
        // media gives an empty list.
        return ImmutableList.copyOf(MoreObjects.firstNonNull(mediaItems, ImmutableList.<MediaItem>of()));
    }

    @Override
    public Long getPubEpoch() {
        return MoreObjects.firstNonNull(pubEpoc, DEFAULT_EPOCH);
    }

    @Override
    public String getThumbnailImage() {
        return thumbnailUrl;
    }

    @Override
    public String getContentWithoutHTML() {
        return contentWithoutHTML;
    }

    @Override
    public Integer getPriority() {
        return MoreObjects.firstNonNull(priority, DEFAULT_PRIORITY);
    }

    @Override
    public Integer getOrder() {
        return order;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getEndDisplay() {
        return endDisplay;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    @NotNull
    public Iterable<MediaItem> getMedia(MediaItem.MediaType... types) {
        // Each given type is OR-ed onto an always-false start, so (VIDEO, AUDIO) keeps items of
        // either type and an empty type list keeps nothing. The result is a lazy view evaluated on
        // each iteration, in list order.
        Iterable<MediaItem> result = ImmutableList.of();
        if (mediaItems != null) {
            Predicate<MediaItem> filter = Predicates.alwaysFalse();
            for (MediaItem.MediaType type : types) {
                filter = Predicates.or(new MediaItems.MediaItemOfTypePredicate(type), filter);
            }
            result = Iterables.filter(mediaItems, filter);
        }

        return result;
    }

    /**
     * Video outranks audio. With neither present the answer is IMAGE even when the article has no
     * images at all.
     */
    @Override
    public MediaItem.MediaType getPrimaryMediaType() {
        MediaItem.MediaType result;
        if (hasVideoMedia()) {
            result = MediaItem.MediaType.VIDEO;
        } else if (hasAudioMedia()) {
            result = MediaItem.MediaType.AUDIO;
        } else {
            result = MediaItem.MediaType.IMAGE;
        }
        return result;
    }

    @Override
    public boolean hasAudioMedia() {
        // True as soon as one AUDIO item exists.
        return !Iterables.isEmpty(getMedia(MediaItem.MediaType.AUDIO));
    }

    @Override
    public boolean hasImage() {
        return !Iterables.isEmpty(getMedia(MediaItem.MediaType.IMAGE));
    }

    @Override
    public boolean hasMultimedia() {
        // True when at least one VIDEO or AUDIO item exists.
        return !Iterables.isEmpty(getMedia(MediaItem.MediaType.VIDEO, MediaItem.MediaType.AUDIO));
    }

    @Override
    public boolean hasMultipleImages() {
        // Counts every image in the filtered view; for example one image gives false and three
        // give true.
        return Iterables.size(getMedia(MediaItem.MediaType.IMAGE)) >= 2;
    }

    @Override
    public boolean hasVideoMedia() {
        return !Iterables.isEmpty(getMedia(MediaItem.MediaType.VIDEO));
    }

    @Override
    public String getRawJson() {
        return rawJson;
    }

    @Override
    public String getSourceVersion() {
        return sourceVersion;
    }

    @Override
    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * The share link is simply the article link, and may be null.
     */
    @Override
    public String getShareLink() {
        return getLink();
    }

    @Override
    public String getShareTitle() {
        return getTitle();
    }

    @Override
    public String toString() {
        // Only guid and title are printed, keeping the output short even for long content.
        return MoreObjects.toStringHelper(this)
                .add("Guid", getGuid())
                .add("Title", getTitle())
                .toString();
    }

    /**
     * Uses the first IMAGE item in list order. The result is null when there is no image or that
     * item has no entry; later images are not tried.
     */
    private String createThumbnailUrl() {
        String result = null;
        MediaItem image = Iterables.getFirst(getMedia(MediaItem.MediaType.IMAGE), null);
        if (image != null) {
            MediaEntry entry = image.getEntry();
            if (entry != null) {
                result = entry.getUrl();
            }
        }
        return result;
    }

    /**
     * Null or empty content yields "" rather than null. For example "  <p>Hi</p> " becomes "  Hi "
     * after stripping and "Hi" after trimming.
     */
    private String createContentWithoutHtml() {
        String htmlFreeContent = "";
        if (!Strings.isNullOrEmpty(content)) {
            htmlFreeContent = content.replaceAll(HTML_STRIP_REGEX, "");
            htmlFreeContent = htmlFreeContent.trim();
        }
        return htmlFreeContent;
    }

    @Override
    public int compareTo(@NotNull Article that) {
        // Ordering is left entirely to Articles.compare, so any sort of articles depends on its
        // rules.
        return Articles.compare(this, that);
    }

    /**
     * Setters may be called in any order and overwrite earlier values. Nothing is checked until
     * build, and build checks nothing either.
     */
    public static final class Builder {
        private Integer order;
        private String guid;
        private String title;
        private String pubDate;
        private String link;
        private String content;
        private String author;
        private Long pubEpoc;
        private List<MediaItem> mediaItems;
        private Integer priority;
        private Article.Style style;
        private Article.Type type;
        private String endDisplay;
        private String version;
        private String rawJson;
        private String thumbnailUrl;
        private String contentWithoutHTML;
        private String sourcePath;
        private String sourceVersion;

        private Builder() {
        }

        public Builder sourceVersion(String val) {
            sourceVersion = val;
            return this;
        }

        public Builder sourcePath(String val) {
            sourcePath = val;
            return this;
        }

        public Builder guid(String val) {
            guid = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder pubDate(String val) {
            pubDate = val;
            return this;
        }

        public Builder link(String val) {
            link = val;
            return this;
        }

        public Builder content(String val) {
            content = val;
            return this;
        }

        public Builder author(String val) {
            author = val;
            return this;
        }

        public Builder pubEpoc(Long val) {
            pubEpoc = val;
            return this;
        }

        /**
         * The list reference is kept as given. Each built article holds that same reference, and
         * getMedia() copies it only at call time, so changes the caller makes later are visible.
         */
        public Builder mediaItems(List<MediaItem> val) {
            mediaItems = val;
            return this;
        }

        public Builder priority(Integer val) {
            priority = val;
            return this;
        }

        public Builder order(Integer val) {
            order = val;
            return this;
        }

        public Builder style(Article.Style val) {
            style = val;
            return this;
        }

        public Builder type(Article.Type val) {
            type = val;
            return this;
        }

        public Builder endDisplay(String val) {
            endDisplay = val;
            return this;
        }

        public Builder version(String val) {
            version = val;
            return this;
        }

        public Builder rawJson(String val) {
            rawJson = val;
            return this;
        }

        /**
         * Stored as given; build does not compute it from the media, so it must be set alongside
         * mediaItems to stay in step.
         */
        public Builder thumbnailUrl(String val) {
            thumbnailUrl = val;
            return this;
        }

        /**
         * Stored as given; build does not strip tags from content, so it must be set alongside
         * content to stay in step.
         */
        public Builder contentWithoutHTML(String val) {
            contentWithoutHTML = val;
            return this;
        }

        /**
         * Each call creates a new article from the builder's current values, so one builder can
         * produce several articles that share the same media list.
         */
        public BaseArticle build() {
            return new BaseArticle(this);
        }
    }
}
