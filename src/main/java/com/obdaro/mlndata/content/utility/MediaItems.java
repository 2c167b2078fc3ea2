/*
 * A Guava predicate for picking out an article's media items of one type.
 */
package com.obdaro.mlndata.content.utility;

import com.obdaro.mlndata.content.impl.MediaItem;
import com.google.common.base.Predicate;

public class MediaItems {

    public static class MediaItemOfTypePredicate implements Predicate<MediaItem> {
        private final MediaItem.MediaType type;

        public MediaItemOfTypePredicate(MediaItem.MediaType type) {
            this.type = type;
        }

        @Override
        public boolean apply(MediaItem input) {
            // A null item is rejected before it is used; MediaItem's type is never null, so a null
            // filter type matches nothing.
            return input != null && type == input.getType();
        }
    }
}
