package com.obdaro.mlndata.content.utility;

import com.obdaro.mlndata.content.Article;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

public class Articles {

    /**
     * Higher priority comes first; articles of equal priority keep their order in the feed, and an
     * article without an order goes last.
     */
    public static int compare(Article first, Article second) {
        return ComparisonChain.start()
                .compare(second.getPriority(), first.getPriority())
                .compare(first.getOrder(), second.getOrder(), Ordering.natural().nullsLast())
                .result();
    }
}
