package com.obdaro.android.mln.app.ui.stream.util;

import com.obdaro.android.mln.app.ui.stream.adapter.StreamData;

import rx.functions.Func1;

public class StreamDataUtils {

    /**
     * True for a wide item; false for a small one and for null.
     */
    public static final Func1<StreamData, Boolean> WIDE_FILTER = new Func1<StreamData, Boolean>() {
        @Override
        public Boolean call(StreamData streamData) {
            return streamData != null && streamData.isWide();
        }
    };
}
