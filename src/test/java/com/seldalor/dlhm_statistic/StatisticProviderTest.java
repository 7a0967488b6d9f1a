/*
 * Checks statistic events end to end on the vivo channel: events added through AssembleUtils or
 * the provider are stored as rows through StatisticDao, and a resume or stop uploads them to the
 * click route and deletes the uploaded rows. Timely events go out at once and are stored only when
 * sending fails and caching is not turned off. The provider is looked up from AssembleEnter by
 * name, and its upload URL can be swapped with registerAssemble.
 */
package com.seldalor.dlhm_statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdelix.channel_base.constants.UrlConstants;
import com.evdelix.vivo_sdk_evdelix.VivoChannelFixture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.utils.AssembleUtils;
import com.seldalor.dlhm_statistic.bean.StatisticBean;
import com.seldalor.dlhm_statistic.dao.StatisticDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ComponentRoutes;

/**
 * Statistics as the app joins them: the bus gives the provider its context, the union layer
 * registers the data URL; events are cached in SQLite and flushed on resume / stop.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticProviderTest extends VivoChannelFixture {

    private List<StatisticBean> cached() {
        // Reads the rows that get10Record returns, through a fresh DAO on the application context.
        return new StatisticDao(activity.getApplicationContext()).get10Record();
    }

    private IStatisticProvider provider() {
        return (IStatisticProvider) AssembleEnter.share().getSystemServiceName("statistic_assemble");
    }

    @Test
    public void eventsAreCachedUploadedOnResumeAndRemoved() throws Exception {
        // Logging in first makes the stored row and the upload carry the union user id.
        login();
        loginRsp("adult-1");
        String user = com.seldalor.dlhm_base.BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_id();
        AssembleUtils.addEvent("open_user_center");
        // The row is written off the calling thread, so it is polled for.
        waitFor("cached row", () -> cached().size() == 1);
        StatisticBean row = cached().get(0);
        assertEquals("open_user_center", row.getEvent());
        assertEquals(user, row.getUser_name());

        AssembleEnter.share().onResume(activity);
        JsonObject body = request(ComponentRoutes.CLICK_PATH);
        JsonArray click = body.getAsJsonObject("verify").getAsJsonArray("click");
        assertEquals(1, click.size());
        JsonObject item = click.get(0).getAsJsonObject();
        assertEquals("open_user_center", item.get("event_tag").getAsString());
        // Each uploaded item maps a row field: event_id, user_id and click_time come from the
        // row's event id, user name and create time.
        assertEquals(row.getEvent_id(), item.get("event_id").getAsString());
        assertEquals(user, item.get("user_id").getAsString());
        assertEquals(row.getCreate_time(), item.get("click_time").getAsString());
        assertTrue("role/game sections appended", body.has("game") && body.has("sign"));
        // The rows go only after the upload's answer, so their removal is polled for as well.
        waitFor("uploaded rows removed", () -> cached().isEmpty());
    }

    @Test
    public void equalRowsInOneBatchAreAllRemoved() throws Exception {
        // same event, same user, same second: each row is removed by its own id
        AssembleUtils.addEvent("tap");
        AssembleUtils.addEvent("tap");
        waitFor("two rows", () -> cached().size() == 2);
        AssembleUtils.addEvent("other");
        waitFor("three rows", () -> cached().size() == 3);
        // onStop flushes like onResume; all three rows must go in one batch.
        AssembleEnter.share().onStop(activity);
        assertEquals(3, request(ComponentRoutes.CLICK_PATH).getAsJsonObject("verify").getAsJsonArray("click").size());
        waitFor("all uploaded rows removed", () -> cached().isEmpty());
    }

    @Test
    public void timelyEventIsSentAtOnceAndCachedOnlyWhenItFails() throws Exception {
        // A timely event sent at once has no stored row, so its event_id is empty.
        provider().addEvent(new StatisticEvent("pay_open", null, true));
        JsonObject item = request(ComponentRoutes.CLICK_PATH).getAsJsonObject("verify").getAsJsonArray("click")
                .get(0).getAsJsonObject();
        assertEquals("pay_open", item.get("event_tag").getAsString());
        assertEquals("", item.get("event_id").getAsString());

        // an upload URL the server doesn't know: the timely event fails
        provider().registerAssemble(UrlConstants.DATA + "v2/appDevice/none");
        // Boolean.FALSE turns off caching on failure, while null keeps it on.
        provider().addEvent(new StatisticEvent("no_cache", Boolean.FALSE, true));
        provider().addEvent(new StatisticEvent("keep_me", null, true));
        waitFor("failed event cached", () -> cached().size() == 1);
        // The extra wait and idle give the no_cache event time to be stored wrongly before the
        // single row is checked.
        Thread.sleep(300);
        idle();
        assertEquals("keep_me", cached().get(0).getEvent());
        assertEquals(1, cached().size());

        // With the working URL back, the resume resends the stored keep_me row and deletes it.
        provider().registerAssemble(UrlConstants.DATA_URL);
        AssembleEnter.share().onResume(activity);
        waitFor("resent and removed", () -> cached().isEmpty());
    }
}
