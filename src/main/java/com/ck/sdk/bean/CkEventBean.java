package com.ck.sdk.bean;

/**
 * 本地缓存的事件(表 ckevent 的一行)
 */
public class CkEventBean {
    // 启动ID
    public String sid;
    // 启动内的自增序号
    public int sid_index;
    // 事件产生时间，毫秒
    public long occur_time;
    // 事件数据json
    public String event_data;
}
