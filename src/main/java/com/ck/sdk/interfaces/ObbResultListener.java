/*
 * Callback with one no-argument method and no matching failure method for the OBB check.
 */
package com.ck.sdk.interfaces;

public interface ObbResultListener {

	void onObbexist();  //obb文件存在
}
