/*
 * Holds the SDK version string in a public, non-final static field.
 */
package com.ck.sdk;

public class Version {

    public static String SDK_VERSION = "V1.0.3";

    private String SDK_DESC = "V1.0.3\t权限新版统一事件接口";
}
