/*
 * Uploads queued analytics events to the server on a repeating schedule. Each run starts a
 * background thread that, when the network is up, clears events past the retention window and
 * uploads in batches; the run then reposts itself on the handler. The delay between runs is the
 * server's last reported interval when one is stored, else the SDK default, in minutes.
 */
package com.ck.sdk.database;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.TimeUtils;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpPostUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadEventRunable implements Runnable{
    /**
     * Batch size: each upload sends at most 10 events, and a full batch triggers another round.
     */
    private int count = 10;
    Handler handler = null;
    Context mContext = null;
    public UploadEventRunable(Handler handler,Context context){
        this.handler = handler;
        mContext = context;
    }
    @Override
    public void run() {
        // Network and database work runs on a new thread, so the handler's thread only schedules.
        Thread t=new Thread(){
            @Override
            public void run() {
                if (!DeviceUtil.isNetWorkAvailable(mContext)){
                    return;
                }
                long updateTime = SPUtil.getLong(mContext, "uploadTime",0);
                // Purges when the last successful upload is older than CkEventDaoDbImpl.dates days
                // before TimeUtils.getZeroTime(); with dates of 7 that limit is 604,800,000 ms.
                if (TimeUtils.getZeroTime()-updateTime>CkEventDaoDbImpl.dates*24*60*60*1000) {
                    delOldEvent();
                }
                uploadEvent();
            }
        };
        t.start();
        // A stored interval of 0 or less, including the missing-key default -1, falls back to the
        // SDK value; 5 minutes gives a delay of 300,000 ms.
        int time = SPUtil.getInt(mContext,"event_interval",-1);
        if (time<=0){
            time = CKSDK.getInstance().getEventUploadInterval();
        }
        handler.postDelayed(this, time*60*1000);
    }
    private synchronized void delOldEvent(){
        int count = CkEventDaoDbImpl.getInstance(mContext).finEventCountByTime();
        if (count<1){
            Log.i("test","未查询到N天前的相关数据");
        }else {
            Log.i("test","查询到天前数据长度 ："+count+"并进行删除");
            CkEventDaoDbImpl.getInstance(mContext).delOldEvent();
        }
    }
    /**
     * Batch read by selectEventByCount and used by uploadEvent for its length; both run under this
     * object's lock on the upload thread.
     */
    private JSONArray result = null;
    private synchronized void uploadEvent(){
        String data = selectEventByCount();
        if (data == null){
            return;
        }
        int len = result.length();
        String url_event = Constants.getEvent_Url();
        if (!TextUtils.isEmpty(url_event)){
            String url = Constants.getEvent_Url()+"/api/log/affair";
            LogUtil.iT("","begin upload event data data=");
            JSONObject jsonObject = HttpPostUtil.doHttpPostReturnJsonObjects(mContext,url, data);
            if (null != jsonObject){
                int resultCode = jsonObject.optInt("resultCode");
                // A non-negative resultCode counts as accepted. The server's interval and the
                // upload time are saved, and len stored events are deleted. A missing time key
                // stores 0, which run treats as the fallback case.
                if(resultCode >=0) {
                    try {
                        JSONObject resObj = jsonObject.getJSONObject("result");
                        int time = resObj.optInt("time");
                        SPUtil.setInt(mContext,"event_interval",time);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    SPUtil.setLong(mContext, "uploadTime",System.currentTimeMillis());
                    CkEventDaoDbImpl.getInstance(mContext).delEventByCount(len);
                    // A full batch means more rows may remain, so it recurses until a batch comes
                    // back shorter than 10 or a post fails.
                    if (len == count){
                        Log.i("test","继续查找删除数据");
                        uploadEvent();
                    }
                }
            }
        }

    }
    private String selectEventByCount(){
        result = CkEventDaoDbImpl.getInstance(mContext).findEventsByCount(count);
        String data = null;
        if (result!=null && result.length() !=0){
            Log.i("test","查询到的数据条数为=="+result.length());
            data = result.toString();
        }else {
            Log.i("test","未查询到相关数据");
        }
        return data;
    }
}
