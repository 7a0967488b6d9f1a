/*
 * Drives the socket unit through the fixture's login flow against the local server. The server
 * records each message in SOCKET_MESSAGES and can push messages back. Tests poll with waitFor and
 * sent(cmd) until the expected commands appear. Role events are checked both on the wire and in
 * SQLite through RoleEventDao. Because the SDK bus persists between tests, setup and teardown sign
 * out and wait for the socket to close, and setup clears the recorded messages so each test sees
 * only its own traffic. The last two tests cover a version-1 role table and a wrapper that
 * reconnects after a refused connection.
 */
package com.seldalor.socket_unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.vivo_sdk_evdelix.VivoChannelFixture;
import com.google.gson.JsonObject;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.socket.WebSocketWrapper;
import com.seldalor.socket_unit.interfaces.ISocketListener;
import com.seldalor.socket_unit.internal.ExtendRoleInfo;
import com.seldalor.socket_unit.internal.RoleEventDao;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ComponentRoutes;

/**
 * The websocket as the vivo build joins it: registered at init, connected at login, with the
 * key exchange, bind, user report, role reports and server pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest extends VivoChannelFixture {

    /**
     * Server pushes land here. A copy-on-write list is used because the listener writes to it
     * while the test polls it.
     */
    private final List<JSONObject> pushed = new CopyOnWriteArrayList<>();
    /**
     * Kept in a field so that closeSocket can remove the same instance that the first test adds.
     */
    private final ISocketListener listener = pushed::add;

    /**
     * The bus is a process singleton: an earlier test's user is still signed in, so the activity's
     * start has connected already. Sign that user out and let its socket close on both ends first.
     */
    @Before
    public void signOutEarlierUser() throws Exception {
        AssembleEnter.share().onLogout();
        closed();
        // Cleared after the close, so messages from the earlier session do not count in this test.
        ComponentRoutes.SOCKET_MESSAGES.clear();
    }

    @After
    public void closeSocket() throws Exception {
        // Removes the push listener, which only the first test adds.
        new SocketEnter().removeListener(listener);
        AssembleEnter.share().onLogout();
        closed();
    }

    private void closed() throws Exception {
        // Polls until the server sees no connection. Then half a second and an idle let the close
        // callbacks on the main looper finish.
        waitFor("closed", () -> !ComponentRoutes.connected());
        Thread.sleep(500);
        idle();
    }

    private List<JsonObject> sent(String cmd) {
        // Gives the messages the server got with this cmd, in arrival order. Each message is JSON
        // with a "cmd" and a "data" part.
        return ComponentRoutes.SOCKET_MESSAGES.stream()
                .filter(m -> cmd.equals(m.get("cmd").getAsString())).collect(Collectors.toList());
    }

    private int roleRows() {
        // Counts the stored role rows of the signed-in union user. Zero means every event was
        // acknowledged and deleted.
        return new RoleEventDao(activity).getListRecordsSize(BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_id());
    }

    /**
     * Reports role r-7 on server s1 through the channel interface. The action selects the event;
     * the first test shows action 1 reported as enter_server.
     */
    private void enterServer(int action) {
        Map<String, Object> role = new HashMap<>();
        role.put("action", action);
        role.put("roleID", "r-7");
        role.put("roleName", "hero");
        role.put("roleLevel", "12");
        role.put("serverID", "s1");
        role.put("serverName", "S1");
        role.put("roleExtra", "{\"guild\":\"g1\"}");
        ChannelInterface.uploadUserData(activity, role);
        // Runs the main-looper work that the upload posted.
        idle();
    }

    @Test
    public void loginConnectsBindsReportsUserAndRoleAndReceivesPush() throws Exception {
        login();
        loginRsp("adult-1");
        String user = BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_id();
        waitFor("bind and user report", () -> !sent("summary.report_user").isEmpty());
        // Exactly one key request comes before the bind.
        assertEquals(1, sent("server.get_key").size());
        JsonObject bind = sent("server.bind").get(0).getAsJsonObject("data");
        assertEquals(user, bind.get("user_id").getAsString());
        assertTrue(bind.getAsJsonObject("game_info").has("device"));
        assertEquals(user, sent("summary.report_user").get(0).getAsJsonObject("data")
                .getAsJsonObject("verify").get("user_id").getAsString());

        // the user report repeats every minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Advancing the paused main looper by 60 seconds fires the repeat timer, which brings the
        // count to 2.
        waitFor("second user report", () -> sent("summary.report_user").size() == 2);

        // a role event: kept in SQLite, reported, removed once the server acknowledges its uuid
        enterServer(1);
        assertEquals("r-7", BaseSdkInfo.getInstance().getSdkRoleInfo().getRole_id());
        waitFor("role report", () -> !sent("summary.report_role").isEmpty());
        JsonObject event = sent("summary.report_role").get(0).getAsJsonObject("data").getAsJsonObject("verify")
                .getAsJsonArray("role_events").get(0).getAsJsonObject();
        assertEquals("enter_server", event.get("event").getAsString());
        assertEquals("r-7", event.getAsJsonObject("role").get("role_id").getAsString());
        assertEquals("{\"guild\":\"g1\"}", event.getAsJsonObject("role").get("role_extra").getAsString());
        // The server's acknowledgement of the event's uuid deletes the row.
        waitFor("acknowledged row removed", () -> roleRows() == 0);

        // a server push reaches the socket's listeners
        new SocketEnter().addListener(listener);
        // push reports whether a connected socket accepted the message.
        assertTrue(ComponentRoutes.push("{\"cmd\":\"notice\",\"text\":\"hello\"}"));
        waitFor("push", () -> !pushed.isEmpty());
        assertEquals("hello", pushed.get(0).getString("text"));
    }

    @Test
    public void roleEventsWaitInSqliteWhileInBackgroundAndAreResentAfterBind() throws Exception {
        login();
        loginRsp("adult-1");
        waitFor("bound", () -> !sent("summary.report_user").isEmpty());
        // Going to the background closes the socket. The two role events below can then only be
        // stored: 2 rows and no report.
        new SocketEnter().onAppBackground();
        closed();
        enterServer(3);
        enterServer(1);
        assertEquals(2, roleRows());
        assertTrue(sent("summary.report_role").isEmpty());

        new SocketEnter().onAppForeground();
        // In the foreground the socket reconnects and binds again. The bind's ack starts a second
        // user report, so a count of 2 marks the new bind.
        waitFor("bound again (its ack starts the user report)", () -> sent("summary.report_user").size() == 2);
        // Advancing 20 seconds lets the pending role upload run. Both stored rows go out in one
        // report carrying 2 events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor("both rows reported and removed", () -> roleRows() == 0);
        assertEquals(2, sent("summary.report_role").get(0).getAsJsonObject("data").getAsJsonObject("verify")
                .getAsJsonArray("role_events").size());
    }

    @Test
    public void roleTableFromVersionOneGainsBothColumns() throws Exception {
        File file = new File(activity.getCacheDir(), "role_data.db");
        // Deleting first makes sure the old schema is created here, not read from a file left by
        // an earlier run.
        file.delete();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version-1 table has none of the uid, uuid or role_extra columns that the current DAO
        // writes.
        old.execSQL("create table role(id INTEGER PRIMARY KEY AUTOINCREMENT, role_id varchar(32), role_name varchar(32),"
                + " role_level varchar(32), role_server_id varchar(32), server_zone_id varchar(32),"
                + " client_time_zone varchar(32), client_ts varchar(32), role_server TEXT, role_type TEXT,"
                + " role_gender varchar(32), role_power TEXT, camp_id TEXT, camp_name TEXT, association_id TEXT,"
                + " association_name TEXT, association_rank TEXT, association_position TEXT, balance varchar(32),"
                + " vip_level varchar(32), message_id TEXT, role_create_time TEXT, role_update_time TEXT,"
                + " event TEXT, upload_status varchar(32))");
        // Version 1 marks the file as an existing older database when RoleEventDao opens it.
        old.setVersion(1);
        old.close();

        RoleEventDao dao = new RoleEventDao(activity);
        ExtendRoleInfo info = new ExtendRoleInfo();
        info.setUid("u-1");
        info.setUuid("42");
        info.setRole_id("r-1");
        info.setRole_level("3");
        info.setRole_extra("x");
        info.setEvent("create_role");
        dao.add(info);
        // list10Records nests each row's role fields under "role". Reading role_extra back shows
        // the column now exists.
        List<Map> rows = dao.list10Records("u-1");
        assertEquals(1, rows.size());
        assertEquals("x", ((Map) rows.get(0).get("role")).get("role_extra"));
    }

    @Test
    public void refusedSocketWithReconnectTriesAgainAfterAPause() throws Exception {
        AtomicInteger fails = new AtomicInteger();
        // A dynamic proxy stands in for the listener and counts onConnectFailed calls. Every other
        // method returns null. Port 1 refuses the connection, and the last argument true turns on
        // reconnecting.
        WebSocketWrapper socket = new WebSocketWrapper("ws://127.0.0.1:1", (WebSocketWrapper.SocketWrapperListener)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebSocketWrapper.SocketWrapperListener.class},
                        (proxy, method, args) -> method.getName().equals("onConnectFailed") ? fails.incrementAndGet() : null), true);
        socket.connect();
        Thread.sleep(1000);
        // After one second only the first failure is counted, because the retry waits on the
        // paused main looper.
        assertEquals(1, fails.get());
        // Advancing 5 seconds runs the delayed retry, which fails again and brings the count to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("second try", () -> fails.get() == 2);
        // Disconnecting stops any further retries.
        socket.disConnect();
    }
}
