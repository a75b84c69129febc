/*
 * The body of the get-pro licence call: the purchase to turn into a licence.
 */
package com.valtavo.lib.data.pojo;

public class GetProRequest {
    private final String productId;
    private final String purchaseToken;

    public GetProRequest(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }
}
