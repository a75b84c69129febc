/*
 * The answer of key/activate for an accepted code: the seconds of pro time it grants.
 */
package com.valtavo.lib.data.pojo;

import com.google.gson.annotations.SerializedName;

public class CodeActivationResponse {
    @SerializedName("time_left")
    private long timeLeft;

    public long getTimeLeft() {
        return timeLeft;
    }
}
