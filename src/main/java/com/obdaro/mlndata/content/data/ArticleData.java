package com.obdaro.mlndata.content.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one article as received in JSON. Any field may be null when its key is absent.
 * Style and type stay raw strings here and are parsed when a BaseArticle is created.
 */
public class ArticleData {

    @Expose
    private String author;
    @Expose
    private String content;
    @Expose
    private String endDisplay;
    @Expose
    private String guid;
    @Expose
    private String link;
    /**
     * Null when the JSON has no "media" key.
     */
    @Expose
    private List<MediaItemData> media;
    @Expose
    private Integer priority;
    @Expose
    private String pubDate;
    /**
     * Reads the JSON key "pubDateEpochMs" into pubEpoc. Renaming the field leaves the key
     * unchanged; editing the annotation changes it.
     */
    @Expose
    @SerializedName("pubDateEpochMs")
    private Long pubEpoc;
    @Expose
    private String pushId;
    @Expose
    private String style;
    @Expose
    private String title;
    @Expose
    private String type;
    @Expose
    private String version;

    /**
     * @return The guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return The pubDate
     */
    public String getPubDate() {
        return pubDate;
    }

    /**
     * @return The link
     */
    public String getLink() {
        return link;
    }

    /**
     * @return The content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return The author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * @return The pubEpoc
     */
    public Long getPubEpoc() {
        return pubEpoc;
    }

    /**
     * @return The pushId
     */
    public String getPushId() {
        return pushId;
    }

    /**
     * @return The media
     */
    public List<MediaItemData> getMedia() {
        return media;
    }

    /**
     * @return The priority
     */
    public Integer getPriority() {
        return priority;
    }

    /**
     * @return The endDisplay
     */
    public String getEndDisplay() {
        return endDisplay;
    }

    /**
     * @return The style
     */
    public String getStyle() {
        return style;
    }

    /**
     * @return The version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }
}
