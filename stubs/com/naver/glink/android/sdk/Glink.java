// Stand-in for the Naver Cafe SDK's public API (com.naver.glink.android.sdk.Glink), which can't be had here.
// Written from its caller, com.ck.sdk.NaverCafeSDK: it keeps the settings and listeners it is given, what
// it shows (the cafe home, the widget) and what it was handed to post, and calls the listeners when the
// matching thing happens; the player's part (closing the cafe, the widget's screenshot button, a finished
// recording) is the host's, through stop(), clickWidgetScreenshot() and finishRecord().
package com.naver.glink.android.sdk;

import android.app.Activity;

/**
 * Static state with no instance: startImageWrite and startVideoWrite store their argument and then
 * go through startHome, so they also hide the widget and fire the started listener, once per call.
 * stop clears only homeShown, so a widget stays shown across it. clickWidgetScreenshot fires only
 * while widgetShown is true. The banner, joined, article, comment and vote listeners are stored
 * but never invoked here.
 */
public class Glink {

    public interface OnSdkStartedListener {
        void onSdkStarted();
    }

    public interface OnSdkStoppedListener {
        void onSdkStopped();
    }

    public interface OnClickAppSchemeBannerListener {
        void onClickAppSchemeBanner(String link);
    }

    public interface OnJoinedListener {
        void onJoined();
    }

    public interface OnPostedArticleListener {
        void onPostedArticle(int menuId, int imageCount, int videoCount);
    }

    public interface OnPostedCommentListener {
        void onPostedComment(int articleId);
    }

    public interface OnVotedListener {
        void onVoted(int articleId);
    }

    public interface OnWidgetScreenshotClickListener {
        void onScreenshotClick();
    }

    public interface OnRecordFinishListener {
        void onRecordFinished(String path);
    }

    public static String clientId;
    public static String clientSecret;
    public static int cafeId;
    static boolean useVideoRecord;
    static boolean useScreenshot;
    static OnSdkStartedListener sdkStartedListener;
    static OnSdkStoppedListener sdkStoppedListener;
    static OnClickAppSchemeBannerListener appSchemeBannerListener;
    static OnJoinedListener joinedListener;
    static OnPostedArticleListener postedArticleListener;
    static OnPostedCommentListener postedCommentListener;
    static OnVotedListener votedListener;
    static OnWidgetScreenshotClickListener widgetScreenshotClickListener;
    static OnRecordFinishListener recordFinishListener;

    public static boolean homeShown;
    public static boolean widgetShown;
    public static String imageWriteUri;
    public static String videoWritePath;

    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        Glink.clientId = clientId;
        Glink.clientSecret = clientSecret;
        Glink.cafeId = cafeId;
        GlinkConfig.context = activity;
    }

    public static void setUseVideoRecord(Activity activity, boolean use) {
        useVideoRecord = use;
    }

    public static void setUseScreenshot(Activity activity, boolean use) {
        useScreenshot = use;
    }

    public static void startHome(Activity activity) {
        homeShown = true;
        widgetShown = false;
        if (sdkStartedListener != null) {
            sdkStartedListener.onSdkStarted();
        }
    }

    public static void startWidget(Activity activity) {
        widgetShown = true;
    }

    public static void startImageWrite(Activity activity, String fileUri) {
        imageWriteUri = fileUri;
        startHome(activity);
    }

    public static void startVideoWrite(Activity activity, String path) {
        videoWritePath = path;
        startHome(activity);
    }

    public static void stop() {
        homeShown = false;
        if (sdkStoppedListener != null) {
            sdkStoppedListener.onSdkStopped();
        }
    }

    public static void clickWidgetScreenshot() {
        if (widgetShown && widgetScreenshotClickListener != null) {
            widgetScreenshotClickListener.onScreenshotClick();
        }
    }

    public static void finishRecord(String path) {
        if (recordFinishListener != null) {
            recordFinishListener.onRecordFinished(path);
        }
    }

    public static void setOnSdkStartedListener(OnSdkStartedListener listener) {
        sdkStartedListener = listener;
    }

    public static void setOnSdkStoppedListener(OnSdkStoppedListener listener) {
        sdkStoppedListener = listener;
    }

    public static void setOnClickAppSchemeBannerListener(OnClickAppSchemeBannerListener listener) {
        appSchemeBannerListener = listener;
    }

    public static void setOnJoinedListener(OnJoinedListener listener) {
        joinedListener = listener;
    }

    public static void setOnPostedArticleListener(OnPostedArticleListener listener) {
        postedArticleListener = listener;
    }

    public static void setOnPostedCommentListener(OnPostedCommentListener listener) {
        postedCommentListener = listener;
    }

    public static void setOnVotedListener(OnVotedListener listener) {
        votedListener = listener;
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) {
        widgetScreenshotClickListener = listener;
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener listener) {
        recordFinishListener = listener;
    }
}
