/*
 * Error raised while producing PEM text. RemoveAdFragment reads errorCode, which loads the class.
 */
package com.valtavo.lib.pem;

public class PemGenerationException extends Exception {
    public static int errorCode;
}
