/*
 * Room type converter for Signal: stored by name, null both ways.
 */
package com.valtavo.lib.data.local.converter;

import com.valtavo.lib.data.pojo.Signal;

public final class SignalConverter {
    private SignalConverter() {
    }

    public static String fromObject(Signal signal) {
        return signal == null ? null : signal.name();
    }

    public static Signal fromString(String value) {
        return value == null ? null : Signal.valueOf(value);
    }
}
