package com.privalix.msap.iap.v1.android.common;

/**
 * Provides access to the time known by the remote server.
 */
public class ServerClock {

    /**
     * Seconds by which the server clock is ahead of the local clock; zero until the first report.
     */
    private long delta = 0;

    private long getLocalTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Returns the current time adjusted by the last reported offset to the server's clock, in seconds.
     *
     * @return A force-adjusted version of local time.
     */
    public long getServerTime() {
        return getLocalTime() + delta;
    }

    /**
     * Provides the server clock with a communication from the server to use for automatic adjustment.
     *
     * @param time The server's time in seconds.
     */
    public void reportServerTime(long time) {
        // Example: server reports 1000 while local is 990, so delta is 10 and later server times
        // add 10 seconds.
        delta = time - getLocalTime();
    }


}
