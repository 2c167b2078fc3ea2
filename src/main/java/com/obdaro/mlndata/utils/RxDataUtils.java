/*
 * Collects reusable RxJava 1 functions and transformers that turn HTTP responses and strings into
 * typed data. responseAsType chains OkNetwork.AS_READER with mapJsonFromReader, so a stream of
 * Response becomes a stream of Gson-parsed objects. The overloads without a Gson argument use one
 * shared instance held in INSTANCE, which reads and writes only @Expose fields and parses
 * RawArticleContainer through ArticleDataTypeAdapter. The remaining members convert strings to
 * numbers, booleans and dates, wrap values in Optional, flatten arrays and bridge Func1 to Guava
 * Predicate and Function.
 */
package com.obdaro.mlndata.utils;

import com.obdaro.mlndata.content.AppSetting;
import com.obdaro.mlndata.content.data.ArticleData;
import com.obdaro.mlndata.content.data.RawArticleContainer;
import com.obdaro.mlndata.network.OkNetwork;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.Reader;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.internal.Util;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

import rx.Observable;
import rx.functions.Func1;

public class RxDataUtils {

    public static Gson gson() {
        return INSTANCE.GSON;
    }

    public static <R> Observable.Transformer<Response, R> responseAsType(final Class<R> type) {
        return responseAsType(INSTANCE.GSON, type);
    }

    /**
     * Each emitted Response is parsed on its own; an exception thrown by Gson inside map ends the
     * resulting stream with onError.
     */
    public static <R> Observable.Transformer<Response, R> responseAsType(final Gson gson, final Class<R> type) {
        return new Observable.Transformer<Response, R>() {
            @Override
            public Observable<R> call(Observable<Response> responseObservable) {
                return responseObservable
                        .compose(OkNetwork.AS_READER)
                        .map(RxDataUtils.<R>mapJsonFromReader(gson, type));
            }
        };
    }

    public static <R> Func1<Reader, R> mapJsonFromReader(final Class<R> type) {
        return mapJsonFromReader(INSTANCE.GSON, type);
    }

    public static <R> Func1<Reader, R> mapJsonFromReader(final Gson gson, final Class<R> type) {
        return new Func1<Reader, R>() {
            @Override
            public R call(Reader reader) {
                // The finally closes the reader whether parsing succeeds or throws, which releases
                // the response body that AS_READER opened.
                try {
                    return gson.fromJson(reader, type);
                } finally {
                    Util.closeQuietly(reader);
                }
            }
        };
    }

    public static <R> Func1<String, R> mapJsonFromString(final Class<R> type) {
        return mapJsonFromString(INSTANCE.GSON, type);
    }

    public static <R> Func1<String, R> mapJsonFromString(final Gson gson, final Class<R> type) {
        return new Func1<String, R>() {
            @Override
            public R call(String string) {
                // Gson returns null for a null or empty string, and that null is emitted as it is.
                return gson.fromJson(string, type);
            }
        };
    }

    public static Func1<AppSetting, Boolean> filterAppSetting(@NotNull final String key) {
        return new Func1<AppSetting, Boolean>() {
            @Override
            public Boolean call(AppSetting appSetting) {
                // Because equals is called on key rather than on the name, a setting with a null
                // name simply fails the match.
                return key.equals(appSetting.getName());
            }
        };
    }

    /**
     * Like the other numeric parsers below, a malformed string throws NumberFormatException, which
     * inside map ends the stream with onError.
     */
    public static final Func1<String,Integer> STRING_AS_INTEGER = new Func1<String, Integer>() {
        @Override
        public Integer call(String s) {
            return Integer.parseInt(s);
        }
    };

    public static final Func1<String,Long> STRING_AS_LONG = new Func1<String, Long>() {
        @Override
        public Long call(String s) {
            return Long.parseLong(s);
        }
    };

    public static final Func1<String,Double> STRING_AS_DOUBLE = new Func1<String, Double>() {
        @Override
        public Double call(String s) {
            return Double.parseDouble(s);
        }
    };

    public static final Func1<String,Float> STRING_AS_FLOAT = new Func1<String, Float>() {
        @Override
        public Float call(String s) {
            return Float.parseFloat(s);
        }
    };

    public static final Func1<String,Boolean> STRING_AS_BOOLEAN = new Func1<String, Boolean>() {
        @Override
        public Boolean call(String s) {
            return StringUtils.testIntegerTruth(s);
        }
    };

    public static final Func1<String,DateTime> STRING_AS_DATETIME = new Func1<String, DateTime>() {
        @Override
        public DateTime call(String s) {
            // DateTime.parse expects ISO 8601 text and throws IllegalArgumentException for
            // anything else.
            return DateTime.parse(s);
        }
    };

    public static <T> Predicate<T> filterAsPredicate(final Func1<T, Boolean> filter) {
        return new Predicate<T>() {
            @Override
            public boolean apply(T input) {
                // A null result from filter throws here, when the Boolean is unboxed to boolean.
                return filter.call(input);
            }
        };
    }

    public static <F, T> Function<F, T> funcAsFunction(final Func1<F, T> func) {
        return new Function<F, T>() {
            @Override
            public T apply(F input) {
                return func.call(input);
            }
        };
    }

    /**
     * The result never errors and never completes empty. Each value becomes Optional.of, a null
     * value becomes absent, an empty source yields one absent, and an error is replaced by one
     * absent. For example, a source that emits A and then errors produces Optional.of(A) followed
     * by absent.
     */
    public static <T> Observable.Transformer<T, Optional<T>> tryOptional() {
        return new Observable.Transformer<T, Optional<T>>() {
            @Override
            public Observable<Optional<T>> call(Observable<T> tObservable) {
                // The same just-Observable serves both fallbacks; it can be subscribed to more
                // than once.
                final Observable<Optional<T>> absent = Observable.just(Optional.<T>absent());
                return tObservable
                        .map(RxDataUtils.<T>asOptional())
                        .switchIfEmpty(absent)
                        .onErrorResumeNext(absent);
            }
        };
    }

    public static <T> Func1<T, Optional<T>> asOptional(){
        return new Func1<T, Optional<T>>() {
            @Override
            public Optional<T> call(T t) {
                return Optional.fromNullable(t);
            }
        };
    }

    public static <T> Func1<T[],Observable<T>> fromList(){
        return new Func1<T[], Observable<T>>() {
            @Override
            public Observable<T> call(T[] ts) {
                // An empty array yields a stream that completes without emitting any items.
                return Observable.from(ts);
            }
        };
    }

    public static <T> Func1<T,Boolean> filterAlwaysFalse() {
        return new Func1<T, Boolean>() {
            @Override
            public Boolean call(T t) {
                return false;
            }
        };
    }

    public static <T> Func1<T,Boolean> filterAlwaysTrue() {
        return new Func1<T, Boolean>() {
            @Override
            public Boolean call(T t) {
                return true;
            }
        };
    }

    /**
     * Holder class: GSON is built when INSTANCE is first touched, and JVM class initialization
     * makes that happen exactly once.
     */
    private static class INSTANCE {
        public static final Gson GSON = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(RawArticleContainer.class, new ArticleDataTypeAdapter())
                .create();
    }

    /**
     * Implements the raw JsonDeserializer type, so deserialize returns Object. The result keeps
     * both the exact JSON text of the element and the ArticleData parsed from it.
     */
    public static class ArticleDataTypeAdapter implements JsonDeserializer{

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // context.deserialize uses the same Gson settings, so only the @Expose fields of
            // ArticleData are filled. Asking for ArticleData rather than RawArticleContainer keeps
            // this adapter from being invoked again.
            ArticleData data = context.deserialize(json, ArticleData.class);
            return new RawArticleContainer(json.toString(), data);
        }
    }

}
