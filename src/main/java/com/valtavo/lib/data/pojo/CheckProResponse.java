/*
 * The answer of the check-pro licence call: pro is 1 when the licence is active.
 */
package com.valtavo.lib.data.pojo;

public class CheckProResponse {
    private int pro;
}
