/*
 * The config the API gives for the caller's address: conAd is 1 when an interstitial follows a
 * connect.
 */
package com.valtavo.lib.data.api;

public class ConfigResponse {
    private int conAd;

    public int getConAd() {
        return conAd;
    }
}
