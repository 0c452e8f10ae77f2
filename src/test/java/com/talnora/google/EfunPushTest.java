/*
 * Checks the push features of EfunFirebaseManager and EfunFirebaseMessagingService against an
 * EfunLoginServer started once for the class. The server's pushDevice map for a token shows what
 * the app uploaded, and FirebaseMessaging.getInstance().getTopics() shows the subscriptions. The
 * tests run under ProcessStartRunner, and the first one relies on the process start having made a
 * token and queued a start of the messaging service without any call from the test. setUp points
 * the login URLs at the server and calls manager.onCreate. The helpers build on each other:
 * runStartedServices runs the queued starts, token waits for the upload, and loggedIn adds a user
 * login, role login and guild init.
 */
package com.talnora.google;

import static com.talnora.os.jp.EfunLoginTestSupport.runUntil;
import static com.talnora.os.jp.EfunLoginTestSupport.setting;
import static com.talnora.os.jp.EfunLoginTestSupport.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.talnora.google.invite.EfunFirebaseInviteBean;
import com.talnora.google.invite.EfunFirebaseInviteManager;
import com.talnora.google.localpush.EfunLocalPushEntity;
import com.talnora.google.tokenmanager.EfunFireTokenCallback;
import com.talnora.google.tokenmanager.EfunFirebaseFlushManager;
import com.talnora.server.EfunLoginServer;
import com.talnora.zwfz.ProcessStartRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The push jobs through EfunFirebaseManager and the messaging service, with the efun server
 * stand-in as push server (the efun settings point at it) and the Firebase stand-ins.
 */
@RunWith(ProcessStartRunner.class)
public class EfunPushTest {
    /**
     * Static so one server, on a free port, serves every test. The settings pointing at it are
     * written again in each setUp.
     */
    private static EfunLoginServer server;
    private Application app;
    /**
     * JUnit makes a new test instance per test, so each test gets its own manager, created with
     * onCreate in setUp.
     */
    private final EfunFirebaseManager manager = new EfunFirebaseManager();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = EfunLoginServer.start(0);
        }
        setting(app, "efunLoginPreferredUrl", "http://127.0.0.1:" + server.port() + "/");
        setting(app, "efunLoginSpareUrl", "http://127.0.0.1:" + server.port() + "/");
        manager.onCreate(app, null);
    }

    /** Runs the service starts the system was asked for (the new token). */
    private void runStartedServices() {
        // Drains the queue of started services. Each start must be for the messaging service,
        // which is then created and given the start command with flags 0 and start id 1.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(EfunFirebaseMessagingService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(EfunFirebaseMessagingService.class, started).create().startCommand(0, 1);
        }
    }

    private static Set<String> topics(String... names) {
        // Topic sets are compared as sets, so order does not matter; the TreeSet gives sorted
        // output when an assertion fails.
        return new TreeSet<>(Arrays.asList(names));
    }

    private Map<String, String> device(String token) {
        return server.pushDevice(token);
    }

    /** The token made at start, handed to the service and uploaded. */
    private String token() throws Exception {
        runStartedServices();
        // The token the service saved. Once the server's record for it has a language key, the
        // upload has arrived.
        String token = EfunFirebaseMessagingService.getPushToken(app);
        runUntil(() -> device(token).containsKey("language"));
        return token;
    }

    private String loggedIn() throws Exception {
        String token = token();
        manager.efunLogin(app, "u1", "google");
        manager.efunLoginRole(app, "u1", "s1", "r9");
        // efunGuildInit returns false until the role is known, so it is retried inside the wait.
        // The wait ends once the server has the role and guild init has succeeded.
        runUntil(() -> "r9".equals(device(token).get("roleId")) && manager.efunGuildInit(app, "u1", "s1", "r9", "g7"));
        return token;
    }

    @Test
    public void theTokenMadeAtStartIsSavedSubscribedAndUploaded() throws Exception {
        List<String> flushed = new ArrayList<>();
        // Registered under the key "test", this callback records every token flushed to listeners.
        EfunFirebaseFlushManager.getInstance().addFirebaseTokenCallback(app, "test", new EfunFireTokenCallback() {
            @Override
            public void flushToken(Context context, String token) {
                flushed.add(token);
            }

            @Override
            public void tokenResult(Context context, String token) {
            }
        });
        // Nothing asked for it: the process start made the token and handed it to the service.
        runStartedServices();
        String token = app.getSharedPreferences("Efun_Firebase_DB", Context.MODE_PRIVATE).getString("Efun_Firebase_Token", "");
        // The saved token is 32 characters long.
        assertEquals(32, token.length());
        // At start the app subscribes to "zwfz" and to the language topic "efun_zwfz_en".
        assertEquals(topics("zwfz", "efun_zwfz_en"), FirebaseMessaging.getInstance().getTopics());
        // The token is flushed once, and it is the same one that was saved.
        assertEquals(Arrays.asList(token), flushed);
        runUntil(() -> "en".equals(device(token).get("language")));
    }

    @Test
    public void loginRoleLoginAndLogoutReachThePushServerAndTopics() throws Exception {
        String token = token();
        manager.efunLogin(app, "u1", "google");
        // Login adds the per-user topic "efun_zwfz_user_" followed by the user id, and uploads the
        // user id for the token.
        runUntil(() -> FirebaseMessaging.getInstance().getTopics().contains("efun_zwfz_user_u1"));
        assertEquals("u1", device(token).get("userId"));
        assertEquals(topics("zwfz", "efun_zwfz_en", "efun_zwfz_user_u1"), FirebaseMessaging.getInstance().getTopics());
        // Guild init returns false while no role has been logged in.
        assertFalse("guild push waits for the role", manager.efunGuildInit(app, "u1", "s1", "r9", "g7"));

        manager.efunLoginRole(app, "u1", "s1", "r9");
        runUntil(() -> manager.efunGuildInit(app, "u1", "s1", "r9", "g7"));
        assertEquals("s1", device(token).get("serverCode"));
        assertEquals("r9", device(token).get("roleId"));
        // The guild topic is built from the server code and guild id: "efun_zwfz_s1_guild_g7".
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("efun_zwfz_s1_guild_g7"));

        manager.efunLogout(app);
        // Logout drops every topic but "zwfz" at once, checked without waiting, while the server's
        // record loses userId and roleId afterwards.
        assertEquals(topics("zwfz"), FirebaseMessaging.getInstance().getTopics());
        runUntil(() -> !device(token).containsKey("userId"));
        assertNull(device(token).get("roleId"));
    }

    @Test
    public void noticeAndGuildSwitchesChangeAndReport() throws Exception {
        String token = loggedIn();
        List<Boolean> results = new ArrayList<>();
        assertTrue(manager.efunNoticeGetState(app));
        // Turning notices off reports true through the callback, stores the state locally, drops
        // the language topic and uploads "off" for the notice.
        manager.efunNoticeResetState(app, "u1", false, results::add);
        runUntil(() -> results.size() == 1);
        assertTrue(results.get(0));
        assertFalse(manager.efunNoticeGetState(app));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("efun_zwfz_en"));
        assertEquals("off", device(token).get("notice"));

        assertTrue(manager.efunGuildGetState(app, "u1", "s1", "r9", "g7"));
        // Turning the guild g7 off reports true, clears the local guild state, drops the guild
        // topic and uploads "off" under guild_g7.
        manager.efunGuildResetState(app, "u1", "s1", "r9", "g7", false, true, results::add);
        runUntil(() -> results.size() == 2);
        assertTrue(results.get(1));
        assertFalse(manager.efunGuildGetState(app, "u1", "s1", "r9", "g7"));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("efun_zwfz_s1_guild_g7"));
        assertEquals("off", device(token).get("guild_g7"));

        // Refused by the server (not the account logged in): nothing changes, the failure is reported.
        manager.efunNoticeResetState(app, "u2", true, results::add);
        runUntil(() -> results.size() == 3);
        assertFalse(results.get(2));
        // After the refusal the local notice state stays off and the server still holds "off".
        assertFalse(manager.efunNoticeGetState(app));
        assertEquals("off", device(token).get("notice"));
    }

    @Test
    public void aLocalNoticeByKeyFiresIsCheckedAndRemoved() {
        EfunLocalPushEntity stamina = new EfunLocalPushEntity.BuilderDelayedPush("stamina")
                .setTitle("Stamina").setMessage("Your stamina is full").setDelayTime(600).build();
        manager.efunLocalNoticeSendMessage(app, stamina);
        assertTrue(manager.efunLocalNoticeCheckByKey(app, stamina));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The delay of 600 gives an alarm about 600000 ms from now, within a one-second tolerance,
        // so the delay is in seconds.
        assertEquals(System.currentTimeMillis() + 600000, alarm.getTriggerAtMs(), 1000);

        alarms.fireAlarm(alarm);
        step();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Stamina", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your stamina is full", shown.extras.getString(Notification.EXTRA_TEXT));
        // Once its alarm has fired and the notification is shown, the key no longer counts as
        // pending.
        assertFalse(manager.efunLocalNoticeCheckByKey(app, stamina));

        EfunLocalPushEntity event = new EfunLocalPushEntity.BuilderDelayedPush("event")
                .setTitle("Event").setMessage("Starts soon").setDelayTime(60).build();
        manager.efunLocalNoticeSendMessage(app, event);
        manager.efunLocalNoticeRemoveByKey(app, event);
        assertFalse(manager.efunLocalNoticeCheckByKey(app, event));
        // The alarm list is empty, so neither key leaves an alarm behind: stamina's fired and
        // event's was removed.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void anIncomingMessageShowsItsTitleAndBody() {
        // A message sent to the topic "zwfz" with title, body and noticeId extras, as the
        // messaging service receives it.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtra("from", "/topics/zwfz")
                .putExtra("title", "Maintenance").putExtra("body", "From 15:00 to 17:00").putExtra("noticeId", "42");
        Robolectric.buildService(EfunFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Maintenance", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("From 15:00 to 17:00", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent carries the noticeId through, so tapping it can tell
        // which notice was opened.
        assertEquals("42", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("noticeId"));
    }

    @Test
    public void anInviteBuildsItsLinkAndAnIncomingInviteLinkReachesTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EfunFirebaseInviteBean bean = new EfunFirebaseInviteBean();
        bean.setInviteTitle("Play with me");
        bean.setInviteMessage("Join my guild");
        bean.setUserId("u1");
        bean.setServerCode("s1");
        bean.setRoleId("r9");
        bean.setDeepLinkUrl("https://zwfz.page.link");
        bean.setOfficialUrl("https://zwfz.example/invite");
        // Invite starts an activity whose title and deep link come from the bean.
        EfunFirebaseInviteManager.getInstance().invite(activity, bean);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Play with me", sent.getStringExtra(AppInviteInvitation.EXTRA_TITLE));
        Uri link = sent.getParcelableExtra(AppInviteInvitation.EXTRA_DEEP_LINK);
        // The deep link's "link" query parameter is the official url with invite set to user id,
        // server code and role id joined by dots.
        assertEquals("https://zwfz.example/invite?invite=u1.s1.r9", link.getQueryParameter("link"));

        List<String> invites = new ArrayList<>();
        // A VIEW intent carrying that link passes the invite value "u1.s1.r9" to the callback.
        EfunFirebaseInviteManager.getInstance().onCreate(activity, new Intent(Intent.ACTION_VIEW, link), invites::add);
        assertEquals(Arrays.asList("u1.s1.r9"), invites);

        // A link that carries no invite, and a start with no link: the callback hears nothing.
        Uri news = Uri.parse("https://zwfz.page.link/?link=https%3A%2F%2Fzwfz.example%2Fnews");
        EfunFirebaseInviteManager.getInstance().onCreate(activity, new Intent(Intent.ACTION_VIEW, news), invites::add);
        EfunFirebaseInviteManager.getInstance().onCreate(activity, new Intent(), invites::add);
        // Neither a link without an invite nor an intent without a link reaches the callback, so
        // the count stays at one.
        assertEquals(1, invites.size());
    }
}
