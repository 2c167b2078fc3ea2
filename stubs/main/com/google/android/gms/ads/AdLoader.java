package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

/**
 * Stand-in for Google Mobile Ads' AdLoader. No ad server is reached: every load answers at once,
 * on the calling thread, with no fill, unless a test's own call to {@link #setAnswer} says what
 * loads give instead.
 */
public class AdLoader {
    private static Object answer;

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * For tests only: what every later load gives, until the next call. A NativeContentAd or a
     * NativeCustomTemplateAd fills a load that asked for that kind, an Integer fails it with that
     * error code, and null goes back to no fill.
     */
    public static synchronized void setAnswer(Object nextAnswer) {
        answer = nextAnswer;
    }

    private static synchronized Object getAnswer() {
        return answer;
    }

    public void loadAd(PublisherAdRequest request) {
        Object result = getAnswer();
        if (result instanceof NativeContentAd && builder.contentAdListener != null) {
            builder.contentAdListener.onContentAdLoaded((NativeContentAd) result);
        } else if (result instanceof NativeCustomTemplateAd && builder.templateAdListener != null) {
            builder.templateAdListener.onCustomTemplateAdLoaded((NativeCustomTemplateAd) result);
        } else {
            builder.adListener.onAdFailedToLoad(result instanceof Integer ? (Integer) result : AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener templateAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentAdListener = listener;
            return this;
        }

        public Builder forCustomTemplateAd(String templateId,
                                           NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener listener,
                                           NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            templateAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
