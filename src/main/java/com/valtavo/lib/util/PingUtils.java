/*
 * Measures the round trip to one host: the time an InetAddress reachability check takes, in
 * milliseconds, or -1 when the host does not answer within the timeout.
 */
package com.valtavo.lib.util;

import java.net.InetAddress;

import javax.inject.Inject;

public class PingUtils {
    public static final int TIMEOUT_MS = 1000;

    @Inject
    public PingUtils() {
    }

    public static float ping(String host) {
        try {
            long start = System.nanoTime();
            if (InetAddress.getByName(host).isReachable(TIMEOUT_MS)) {
                return (System.nanoTime() - start) / 1_000_000f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1f;
    }
}
