package com.obdaro.mlndata.content.data;

/**
 * An article's parsed data together with the JSON it was read from.
 */
public class RawArticleContainer {
    private final String rawJson;
    private final ArticleData data;

    public RawArticleContainer(String rawJson, ArticleData data) {
        this.rawJson = rawJson;
        this.data = data;
    }

    public String getRawJson() {
        return rawJson;
    }

    public ArticleData getData() {
        return data;
    }
}
