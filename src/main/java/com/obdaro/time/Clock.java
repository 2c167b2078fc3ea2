package com.obdaro.time;

/**
 * Source of the current time, handed in by the caller.
 */
public interface Clock {
    /**
     * Milliseconds since the epoch.
     */
    long timestamp();
}
