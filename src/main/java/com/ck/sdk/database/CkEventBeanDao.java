package com.ck.sdk.database;

import com.ck.sdk.bean.CkEventBean;

import org.json.JSONArray;

/**
 * 事件数据仓接口
 */
public interface CkEventBeanDao {

    JSONArray findAllEvents();

    /**
     * 最早的 count 条事件的 event_data
     */
    JSONArray findEventsByCount(int count);

    /**
     * 过期事件的条数
     */
    int finEventCountByTime();

    void delAllCkEvent();

    /**
     * 删除最早的 count 条事件
     */
    void delEventByCount(int count);

    /**
     * 删除含过期事件的启动的全部事件
     */
    int delOldEvent();

    void addCkEvent(CkEventBean ckEventBean);
}
