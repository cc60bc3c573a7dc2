/*
 * Declares no methods, so any class can implement it without adding code.
 */
package com.ck.sdk.interfaces;

public interface SendUserDataCallBack {
}
