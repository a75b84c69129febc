/*
 * The tier of a server: free for everyone, or for pro users only. Stored by name.
 */
package com.valtavo.lib.data.pojo;

public enum Status {
    FREE,
    PRO
}
