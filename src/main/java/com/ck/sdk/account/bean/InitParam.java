/*
 * Mutable holder of SDK init settings: three string identifiers, int switches for each login
 * provider and for the floating view, and an int area code. Values are stored exactly as set, with
 * no checks, so unset strings stay null and unset ints stay 0.
 */
package com.ck.sdk.account.bean;

public class InitParam {

    private String ckAppId;
    private String ckChannel;
    private String ckSubAppId;
    /**
     * Each login switch is a plain int, and the setters accept any value, including negatives,
     * without a range check.
     */
    private int openWXLogin;
    private int openFBLogin;
    private int openGoogleLogin;
    private int openNaver;
    /**
     * Compared against the LoginArea codes, where 2 is the overseas code; no other area has a
     * named constant here.
     */
    private int area;
    private int openTwitterLogin;
    /**
     * Public and without a getter or setter, so callers read and write it directly.
     */
    public int openFloatView;

    public int getOpenNaver() {
        return openNaver;
    }

    public void setOpenNaver(int openNaver) {
        this.openNaver = openNaver;
    }

    public String getCkAppId() {
        return ckAppId;
    }

    public void setCkAppId(String ckAppId) {
        this.ckAppId = ckAppId;
    }

    public String getCkChannel() {
        return ckChannel;
    }

    public void setCkChannel(String ckChannel) {
        this.ckChannel = ckChannel;
    }

    public int getOpenWXLogin() {
        return openWXLogin;
    }

    public void setOpenWXLogin(int openWXLogin) {
        this.openWXLogin = openWXLogin;
    }

    public int getOpenFBLogin() {
        return openFBLogin;
    }

    public void setOpenFBLogin(int openFBLogin) {
        this.openFBLogin = openFBLogin;
    }

    public String getCkSubAppId() {
        return ckSubAppId;
    }

    public void setCkSubAppId(String ckSubAppId) {
        this.ckSubAppId = ckSubAppId;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getOpenGoogleLogin() {
        return openGoogleLogin;
    }

    public void setOpenGoogleLogin(int openGoogleLogin) {
        this.openGoogleLogin = openGoogleLogin;
    }

    public int getOpenTwitterLogin() {
        return openTwitterLogin;
    }

    public void setOpenTwitterLogin(int openTwitterLogin) {
        this.openTwitterLogin = openTwitterLogin;
    }

    public static class LoginArea{
        // 海外
        public static final int AREA_OVERSEA = 2;
    }
}
