/*
 * The signal strength shown for a server, worked out from its ping. Stored by name.
 */
package com.valtavo.lib.data.pojo;

public enum Signal {
    LOW,
    MEDIUM,
    HIGH
}
