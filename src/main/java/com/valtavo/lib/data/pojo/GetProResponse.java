/*
 * The answer of the get-pro licence call: the licence key granted for a purchase.
 */
package com.valtavo.lib.data.pojo;

public class GetProResponse {
    private String key;
}
