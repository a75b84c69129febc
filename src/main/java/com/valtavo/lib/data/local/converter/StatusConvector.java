/*
 * Room type converter for Status: stored by name, null both ways.
 */
package com.valtavo.lib.data.local.converter;

import com.valtavo.lib.data.pojo.Status;

public final class StatusConvector {
    private StatusConvector() {
    }

    public static String fromObject(Status status) {
        return status == null ? null : status.name();
    }

    public static Status fromString(String value) {
        return value == null ? null : Status.valueOf(value);
    }
}
