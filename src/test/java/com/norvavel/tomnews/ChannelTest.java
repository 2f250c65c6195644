/*
 * Checks how channel lists from the server merge into the local channel table, and which channels
 * the user sees by default. channels() builds the server JSON, sync() serves it and runs
 * NetworkManage's update to its end, and name() reads the result back through ChannelManage. The
 * saved lasttime decides whether a later sync is applied at all.
 */
package com.norvavel.tomnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvavel.tomnews.app.AppApplication;
import com.norvavel.tomnews.dao.ChannelDao;
import com.norvavel.tomnews.grid.bean.ChannelItem;
import com.norvavel.tomnews.grid.bean.ChannelManage;
import com.norvavel.tomnews.network.NetworkManage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(FreshProcessRunner.class)
public class ChannelTest extends Stage {
    private final Application app = RuntimeEnvironment.getApplication();

    private ChannelManage manage() {
        return ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
    }

    /**
     * Builds count channels with cid 0 to count-1, a name of prefix plus cid and a URL under /c/,
     * then one entry without a cid. For ("t", 2, "A"):
     * {"lasttime":"t","channel":[{"cid":"0","cname":"A0",...},{"cid":"1","cname":"A1",...},{"cname":"no
     * id"}]}.
     */
    private String channels(String lasttime, int count, String prefix) {
        StringBuilder json = new StringBuilder("{\"lasttime\":\"" + lasttime + "\",\"channel\":[");
        for (int i = 0; i < count; i++) {
            json.append(i > 0 ? "," : "").append("{\"cid\":\"").append(i).append("\",\"cname\":\"").append(prefix).append(i)
                    .append("\",\"curl\":\"http://127.0.0.1:18083/c/").append(i).append("\"}");
        }
        return json.append(",{\"cname\":\"no id\"}]}").toString();
    }

    /** Serves the JSON, syncs, and waits until the sync's request and its handling have ended. */
    private void sync(String json) throws Exception {
        page("/channels.json", "application/json", json);
        NetworkManage.getInstance(app).updateChannelFromNetwork("http://127.0.0.1:18083/channels.json");
        awaitAppRequests("the sync's end");
    }

    /**
     * Scans every channel and returns the name of the one with that id, or null if there is none.
     */
    private String name(int id) {
        for (ChannelItem item : manage().getAllChannel()) {
            if (item.getId() == id) {
                return item.getName();
            }
        }
        return null;
    }

    @Test
    public void channelSyncUpdatesInsertsSkipsOlderAndDeletesTheRest() throws Exception {
        sync(channels("2026-12-01 10:00:00", 15, "A"));
        assertEquals("2026-12-01 10:00:00", NetworkManage.getInstance(app).getChanneltime());
        assertEquals("A0", name(0));
        assertEquals("A9", name(9));
        assertEquals("A14", name(14));
        assertTrue(manage().isExists("14"));
        int all = manage().getAllChannel().size();
        // 15, not 16: the trailing entry without a cid is not stored.
        assertEquals(15, all);

        // An older lasttime leaves the table as it is, and so does one that is not a date; neither
        // changes the saved time.
        sync(channels("2026-11-01 10:00:00", 15, "B"));
        assertEquals("A0", name(0));
        sync(channels("not a date", 15, "C"));
        assertEquals("A0", name(0));
        assertEquals("2026-12-01 10:00:00", NetworkManage.getInstance(app).getChanneltime());

        // A newer lasttime renames existing ids in place.
        sync(channels("2026-12-02 10:00:00", 15, "D"));
        assertEquals("D3", name(3));
        // With only four channels sent, ids 4 to 14 are deleted and the newer time is saved.
        sync(channels("2026-12-03 10:00:00", 4, "E"));
        assertEquals(4, manage().getAllChannel().size());
        assertFalse(manage().isExists("14"));
        assertEquals("2026-12-03 10:00:00", NetworkManage.getInstance(app).getChanneltime());
    }

    @Test
    public void defaultChannelsUntilTheUserHasMovedEveryChannel() {
        ChannelManage manage = manage();
        // With the table empty, seven default user channels and six others are given, thirteen in
        // all.
        manage.deleteAllChannel();
        List<ChannelItem> user = manage.getUserChannel();
        assertEquals(7, user.size());
        assertEquals("热点", user.get(0).getName());
        assertEquals(6, manage.getOtherChannel().size());
        assertEquals(13, manage.getAllChannel().size());

        List<ChannelItem> everything = new ArrayList<ChannelItem>(manage.getAllChannel());
        manage.deleteAllChannel();
        // Saving all thirteen as user channels leaves none as others, and order ids follow list
        // position, so index 12 has order 12.
        manage.saveUserChannel(everything);
        assertEquals(13, manage.getUserChannel().size());
        assertTrue(manage.getOtherChannel().isEmpty());
        assertEquals(12, manage.getUserChannel().get(12).getOrderId());

        manage.deleteAllChannel();
        ChannelDao dao = new ChannelDao(app);
        dao.insertChannelItem(new ChannelItem(40, "甲", 0, 1, "http://127.0.0.1:18083/c/40"));
        dao.insertChannelItem(new ChannelItem(30, "乙", 1, 1, "http://127.0.0.1:18083/c/30"));
        // Once the table holds rows, they replace the defaults; 甲, with 0 as its third argument,
        // comes first.
        assertEquals("甲", manage.getUserChannel().get(0).getName());
    }
}
