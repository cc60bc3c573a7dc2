/*
 * Holds the account module's version as a compile-time string constant.
 */
package com.ck.sdk.account.utils;

public class AccountVersion {
    public static final String SDK_VERSION = "1.3.0";
}
