/*
 * The JSON body of a failed API call, {"error": code}; ErrorHelper turns the code into text.
 */
package com.valtavo.lib.data.pojo;

public class ErrorResponse {
    private int error;

    public int getError() {
        return error;
    }
}
