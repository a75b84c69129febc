/*
 * The VPN protocols by their selector (0, 1, 2, as the mode radio sets it). key is the server-type
 * string used in Server.types, in the servers queries and in the load-time preference.
 */
package com.valtavo.lib.util;

public enum Protocol {
    OPENVPN("openvpn"),
    SHADOWSOCKS("ss"),
    WIREGUARD("wg");

    public final String key;

    Protocol(String key) {
        this.key = key;
    }

    public static Protocol fromType(int type) {
        switch (type) {
            case 1:
                return SHADOWSOCKS;
            case 2:
                return WIREGUARD;
            default:
                return OPENVPN;
        }
    }
}
