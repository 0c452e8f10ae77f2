/*
 * Schedules local notifications through NotificationLocalWrap's static methods with JSON built by
 * model, then moves time forward with advanceTo. advanceTo fires the scheduled alarms due by start
 * plus an offset and idles the main looper, so their notifications get posted. setUp makes a
 * UnityPlayerActivity the current activity, calls init(false) and records start; every offset in
 * the tests is measured from that start. Assertions read the posted notification for an id through
 * shownText, which gives null when none is shown.
 */
package com.jalsania.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.fendatro.ao.pjxx.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * Local notifications as the engine schedules them, through NotificationLocalWrap's statics; the
 * clock runs forward by letting the alarms due by then go off.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationLocalWrapTest {
    /**
     * Milliseconds in an hour and in a day.
     */
    private static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    private Application app;
    /**
     * The wall-clock time at setUp, taken after init. Every advanceTo offset is added to it.
     */
    private long start;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the engine's view makes the game activity current when the activity creates it
        UnityPlayer.currentActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // With false, a notification shows even while the app is in front; the last-but-two test
        // calls init(true) to check suppression.
        NotificationLocalWrap.init(false);
        start = System.currentTimeMillis();
    }

    @Test
    public void timeOfDayShowsAtThatTimeWithItsTextAndAgainEachDay() {
        Calendar at = Calendar.getInstance();
        // The target is taken in the local calendar two hours after start, so the hour and minute
        // passed in point two hours ahead. For example, a start at 10:15:40 gives hour 12 and
        // minute 15. The seconds are lost, so the alarm can fall up to a minute before start plus
        // two hours: still after the one-hour check and before the two-hour one.
        at.setTimeInMillis(start + 2 * HOUR);
        NotificationLocalWrap.notifyAtTime(model(1, "Stamina is full", "\"hour\":" + at.get(Calendar.HOUR_OF_DAY)
                + ",\"minute\":" + at.get(Calendar.MINUTE) + ",\"isDaily\":true"));
        advanceTo(HOUR);
        assertNull(shownText(1));
        advanceTo(2 * HOUR);
        assertEquals("Stamina is full", shownText(1));
        Notification shown = shadowOf(notifications()).getNotification(1);
        assertEquals("zwfz", shadowOf(shown).getContentTitle());
        assertEquals("ub_notification_icon", app.getResources().getResourceEntryName(shown.getSmallIcon().getResId()));
        // autoCancel true in the model shows up as FLAG_AUTO_CANCEL on the posted notification.
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Clearing the bar removes what is shown but keeps the daily alarm, which is why the text
        // returns at DAY + 2 hours.
        NotificationLocalWrap.clearNotificationBar("");
        assertNull(shownText(1));
        advanceTo(DAY + 2 * HOUR);
        assertEquals("Stamina is full", shownText(1));
    }

    @Test
    public void intervalShowsOnceOrRepeatsUntilRemoved() {
        // The interval may come as intervalStr holding a string. The interval key itself must be a
        // number, as the mistyped-key test shows with a ClassCastException.
        NotificationLocalWrap.notifyInterval(model(2, "Come back", "\"intervalStr\":\"60000\",\"isRepeat\":true"));
        NotificationLocalWrap.notifyInterval(model(3, "Once", "\"interval\":30000,\"isRepeat\":false"));
        // At 29 s neither has fired. By 61 s the one-shot has fired at 30 s and the repeating one
        // at 60 s.
        advanceTo(29_000);
        assertNull(shownText(3));
        advanceTo(61_000);
        assertEquals("Come back", shownText(2));
        assertEquals("Once", shownText(3));

        NotificationLocalWrap.clearNotificationBar("");
        // The repeating alarm fires again at 120 s and shows once more. The one-shot stays gone
        // because it was not scheduled again.
        advanceTo(121_000);
        assertEquals("Come back", shownText(2));
        assertNull(shownText(3));

        // Removing by id takes down the shown notification and also its alarm, so nothing comes
        // back even a day later.
        NotificationLocalWrap.removeNotification("{\"notificationId\":2}");
        assertNull(shownText(2));
        advanceTo(DAY);
        assertNull(shownText(2));
    }

    @Test
    public void weekdayShowsOnThatDayEachWeekAndIsArmedAgainAfterARestart() {
        Calendar at = Calendar.getInstance();
        // The weekly target is one day after start, given as the day of week, hour and minute of
        // that moment.
        at.setTimeInMillis(start + DAY);
        NotificationLocalWrap.notifyWeekly(model(4, "Weekly raid", "\"dayOfWeek\":" + at.get(Calendar.DAY_OF_WEEK)
                + ",\"hour\":" + at.get(Calendar.HOUR_OF_DAY) + ",\"minute\":" + at.get(Calendar.MINUTE) + ",\"isWeekly\":true"));
        // the device restarts: its alarms are gone until the game starts again
        app.getSystemService(AlarmManager.class).cancelAll();
        // A fresh init must arm the stored weekly schedule again; without that, nothing would show
        // at DAY after the alarms were wiped.
        NotificationLocalWrap.init(false);
        advanceTo(DAY - HOUR);
        assertNull(shownText(4));
        advanceTo(DAY);
        assertEquals("Weekly raid", shownText(4));

        NotificationLocalWrap.clearNotificationBar("");
        // The next weekly time is DAY + 7 * DAY = 8 * DAY after start, so nothing shows at 7 * DAY
        // and the text returns at 8 * DAY.
        advanceTo(7 * DAY);
        assertNull(shownText(4));
        advanceTo(8 * DAY);
        assertEquals("Weekly raid", shownText(4));
    }

    @Test
    public void withInitTrueTheAppInFrontSuppressesUnlessTheScreenIsLocked() {
        // init(true) makes the wrap hold back notifications while the app is in front.
        NotificationLocalWrap.init(true);
        NotificationLocalWrap.notifyInterval(model(5, "Hidden", "\"interval\":1000,\"isRepeat\":true"));
        // The alarm at 1000 ms fires, but nothing is shown because the activity is in front.
        advanceTo(1500);
        assertNull(shownText(5));
        // Restricted input mode makes the KeyguardManager report the screen as locked, so the next
        // firing, at 2000 ms, is shown.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        advanceTo(2500);
        assertEquals("Hidden", shownText(5));
    }

    @Test
    public void aClosedIdDoesNotShowForThatUser() {
        NotificationLocalWrap.setUserId("{\"userId\":\"u1\"}");
        // The open or closed flag is stored for the current user, u1, and checked when an alarm
        // fires, not when it is scheduled.
        NotificationLocalWrap.setNotificationOpen("{\"notificationId\":6,\"isOpen\":false}");
        NotificationLocalWrap.notifyInterval(model(6, "Closed", "\"interval\":1000,\"isRepeat\":true"));
        advanceTo(1500);
        assertNull(shownText(6));
        // Under u2 the same id has no closed flag, so the 2000 ms firing shows.
        NotificationLocalWrap.setUserId("{\"userId\":\"u2\"}");
        advanceTo(2500);
        assertEquals("Closed", shownText(6));

        NotificationLocalWrap.setUserId("{\"userId\":\"u1\"}");
        NotificationLocalWrap.clearNotificationBar("");
        // Back under u1, reopening the id lets the 3000 ms firing show again.
        NotificationLocalWrap.setNotificationOpen("{\"notificationId\":6,\"isOpen\":true}");
        advanceTo(3500);
        assertEquals("Closed", shownText(6));
    }

    @Test
    public void clearRemovesShownAndScheduled() {
        NotificationLocalWrap.notifyInterval(model(7, "Shown", "\"interval\":1000,\"isRepeat\":false"));
        NotificationLocalWrap.notifyInterval(model(8, "Later", "\"interval\":5000,\"isRepeat\":true"));
        advanceTo(1500);
        assertEquals("Shown", shownText(7));
        // clearNotifications both removes the shown id 7 and cancels the repeating alarm for id 8,
        // which never shows in a day.
        NotificationLocalWrap.clearNotifications("");
        assertNull(shownText(7));
        advanceTo(DAY);
        assertNull(shownText(8));
    }

    @Test
    public void aMissingOrMistypedKeyFailsAsTheWrapSays() {
        try {
            // hour is missing, and the wrap reads it without a default, so a NullPointerException
            // is expected.
            NotificationLocalWrap.notifyAtTime("{\"minute\":0,\"isDaily\":true}");
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            // interval given as the string "1000" instead of a number causes a ClassCastException.
            NotificationLocalWrap.notifyInterval(model(9, "x", "\"interval\":\"1000\",\"isRepeat\":true"));
            fail();
        } catch (ClassCastException expected) {
        }
        // Neither failing call left an alarm, so both fail before anything is scheduled.
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    /**
     * Builds the notification JSON with the schedule fragment appended after the common keys. text
     * is inserted unescaped, so it must not contain quotes or backslashes.
     */
    private static String model(int id, String text, String schedule) {
        return "{\"notificationId\":" + id + ",\"contentTitle\":\"zwfz\",\"contentText\":\"" + text
                + "\",\"autoCancel\":true,\"number\":1," + schedule + "}";
    }

    /** The clock runs to start + millis: every alarm due by then goes off, in order. */
    private void advanceTo(long millis) {
        // Alarms are taken one at a time in trigger order. After each one the main looper is
        // idled, so its notification is posted and any alarm it schedules again is in the queue
        // before the next peek. A repeating alarm due within the window therefore fires more than
        // once.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm next;
        while ((next = alarms.peekNextScheduledAlarm()) != null && next.getTriggerAtMs() <= start + millis) {
            alarms.fireAlarm(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    private String shownText(int id) {
        Notification shown = shadowOf(notifications()).getNotification(id);
        // getContentText gives a CharSequence; String.valueOf turns it into a String for the
        // equality checks.
        return shown == null ? null : String.valueOf(shadowOf(shown).getContentText());
    }
}
