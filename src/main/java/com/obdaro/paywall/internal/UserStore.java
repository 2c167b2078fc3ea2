package com.obdaro.paywall.internal;

import com.obdaro.paywall.PaywallUser;
import com.obdaro.time.Clock;
import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the signed-in user as JSON in one file. Subclasses say how a user is written and read.
 */
public abstract class UserStore {
    private final File storage;

    protected UserStore(File storage) {
        this.storage = storage;
    }

    public abstract String converUserToJson(PaywallUser user);

    public abstract PaywallUser converUserFromJson(String user);

    /**
     * The stored user while its sign-in is younger than the given number of days; absent when
     * there is none, it can't be read, or the sign-in has expired.
     */
    public Optional<PaywallUser> getActiveUser(Clock clock, int validDays) {
        if (!storage.isFile()) {
            return Optional.absent();
        }
        PaywallUser user;
        try {
            user = converUserFromJson(Files.asCharSource(storage, Charsets.UTF_8).read());
        } catch (IOException exception) {
            return Optional.absent();
        }
        if (clock.timestamp() - user.getAuthData().getAuthTimestamp() >= TimeUnit.DAYS.toMillis(validDays)) {
            return Optional.absent();
        }
        return Optional.of(user);
    }

    public void setActiveUser(PaywallUser user) throws IOException {
        Files.asCharSink(storage, Charsets.UTF_8).write(converUserToJson(user));
    }

    public void removeUser() {
        storage.delete();
    }
}
