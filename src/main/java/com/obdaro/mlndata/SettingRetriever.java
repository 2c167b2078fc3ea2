package com.obdaro.mlndata;

import com.obdaro.mlndata.content.AppSetting;
import com.obdaro.mlndata.utils.RxDataUtils;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.List;

import rx.functions.Func1;

/**
 * Looks up the app's settings by name. The first setting with the name wins.
 */
public class SettingRetriever {
    private final List<AppSetting> settings;

    public SettingRetriever(List<AppSetting> settings) {
        this.settings = ImmutableList.copyOf(settings);
    }

    /**
     * Absent when no setting has the key or its value is null.
     */
    public Optional<String> getSettingForKey(String key) {
        Optional<AppSetting> setting = FluentIterable.from(settings)
                .firstMatch(RxDataUtils.filterAsPredicate(RxDataUtils.filterAppSetting(key)));
        return setting.isPresent() ? Optional.fromNullable(setting.get().getValue()) : Optional.<String>absent();
    }

    /**
     * The value converted by the given function, for example {@link RxDataUtils#STRING_AS_INTEGER}.
     */
    public <T> Optional<T> getSettingForKey(String key, Func1<String, T> converter) {
        Optional<String> value = getSettingForKey(key);
        return value.isPresent() ? Optional.fromNullable(converter.call(value.get())) : Optional.<T>absent();
    }
}
