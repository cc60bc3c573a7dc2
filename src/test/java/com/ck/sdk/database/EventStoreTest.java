/*
 * Checks that events given to SubmitExtraDataUtil.submitOrSaveData land in the event store, come
 * back through CkEventBeanDao oldest first, and that deleting by count removes rows from the
 * front.
 */
package com.ck.sdk.database;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ck.sdk.SdkTestSupport;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events that can't be sent are stored and come back in upload order. */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    @Test
    public void unsentEventsAreStoredInOrder() throws Exception {
        Application app = SdkTestSupport.restart();
        CkEventBeanDao dao = CkEventDaoDbImpl.getInstance(app);

        SubmitExtraDataUtil.submitOrSaveData(205);
        // The store is written asynchronously, so each step waits until the row count reaches the
        // expected value before the next submit, which also keeps the two rows in submit order.
        await(() -> dao.findEventsByCount(10).length() == 1);
        SubmitExtraDataUtil.submitOrSaveData(400, 141, "gem_100");
        await(() -> dao.findEventsByCount(10).length() == 2);
        // This submit is expected to leave no row: after the pause the store still holds exactly
        // two.
        SubmitExtraDataUtil.submitOrSaveData(0);

        // An absence can't be awaited, so a fixed 500 ms pause gives any third write time to
        // appear.
        Thread.sleep(500);
        JSONArray events = dao.findEventsByCount(10);
        assertEquals(2, events.length());
        assertEquals(205, events.getJSONObject(0).getInt("type"));
        assertEquals(400, events.getJSONObject(1).getInt("type"));
        assertEquals("141", events.getJSONObject(1).getString("pay_sdk"));
        assertEquals("gem_100", events.getJSONObject(1).getString("pay_code"));
        // With only two rows stored, reading all rows must give the same result as reading up to
        // ten.
        assertEquals(events.toString(), dao.findAllEvents().toString());

        // Deleting one row drops the oldest, the 205 row, so the 400 row becomes first.
        dao.delEventByCount(1);
        assertEquals(400, dao.findEventsByCount(10).getJSONObject(0).getInt("type"));
    }
}
