/*
 * Feeds raw push JSON into PushManager.onReceivePushMessage and checks parsing, storage, callback
 * delivery, the new-comment and new-notice queries and the system notification. Every test
 * registers one callback that records each message and its thread name. The push helper waits for
 * one callback per push, so each push stays matched to its message.
 */
package com.zenbelor.guaiguai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.zenbelor.guaiguai.AppTestSupport;
import com.zenbelor.guaiguai.R;
import com.zenbelor.guaiguai.business.db.DBHelper;
import com.zenbelor.guaiguai.business.model.DynamicMessage;
import com.zenbelor.guaiguai.business.model.Notice;
import com.zenbelor.guaiguai.config.Constant;
import com.zenbelor.guaiguai.ui.HomeActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushManagerTest extends AppTestSupport {

    /**
     * Callbacks arrive on another thread, hence the blocking queue and the copy-on-write list.
     */
    private final LinkedBlockingQueue<PushManager.PushMessage> received = new LinkedBlockingQueue<>();
    private final List<String> threads = new CopyOnWriteArrayList<>();
    private final PushManager.ReceivePushMessageCallback callback = message -> {
        threads.add(Thread.currentThread().getName());
        received.add(message);
    };

    @Before
    public void listen() {
        // Registered before each test. AppTestSupport drops the PushManager afterwards, so
        // callbacks do not pile up across tests.
        PushManager.getInstance().addCallback(callback);
    }

    private static String comment(long time, String commentId) {
        // Builds a push that the tests expect to parse as a dynamic comment with the given time
        // and commentId.
        return "{\"type\":101,\"time\":" + time + ",\"data\":{\"type\":2,\"commentId\":\"" + commentId + "\",\"userId\":7,"
                + "\"userName\":\"李老师\",\"userType\":1000,\"userRelation\":0,\"commentTime\":" + time
                + ",\"content\":\"好棒\",\"activityId\":\"d1\"}}";
    }

    private static String notice(long time, String msgId) {
        // Builds a push that the tests expect to parse as a Notice; its msgId ends up as noticeId.
        return "{\"type\":102,\"time\":" + time + ",\"data\":{\"msgId\":\"" + msgId + "\",\"publisherId\":3,\"content\":\"明天春游\"}}";
    }

    /** Hands the pushes in as the push service would, and waits for the callbacks. */
    private PushManager.PushMessage push(String... pushes) throws InterruptedException {
        PushManager.PushMessage last = null;
        for (String json : pushes) {
            PushManager.getInstance().onReceivePushMessage(json);
            // A push that never calls back makes poll return null after 10 seconds, so don't pass
            // pushes here that are meant to be dropped.
            last = received.poll(10, TimeUnit.SECONDS);
        }
        return last;
    }

    @Test
    public void pushIsParsedStoredAndHandedToCallbacks() throws Exception {
        PushManager.PushMessage message = push(comment(1000, "c1"));
        assertEquals(PushManager.MESSAGE_TYPE_DYNAMIC_COMMENT, message.type);
        assertEquals(1000, message.time);
        assertEquals("c1", ((DynamicMessage) message.data).commentId);
        // Delivery happens on the thread named pushMessageThread, not on the caller's thread.
        assertEquals("pushMessageThread", threads.get(0));

        message = push(notice(2000, "n1"));
        assertEquals("n1", ((Notice) message.data).noticeId);
        message = push("{\"type\":100,\"time\":3000,\"data\":{\"id\":\"x\"}}");
        assertEquals(PushManager.MESSAGE_TYPE_NEW_DYNAMIC, message.type);
        // Type 100 gives a message with null data.
        assertNull(message.data);

        // Comments and notices are stored once each, while type 100 is not stored.
        assertEquals(1, DBHelper.getInstance().getPushMessageByType(PushManager.MESSAGE_TYPE_DYNAMIC_COMMENT).size());
        assertEquals(1, DBHelper.getInstance().getPushMessageByType(PushManager.MESSAGE_TYPE_NOTIFICATION).size());
        assertTrue(DBHelper.getInstance().getPushMessageByType(PushManager.MESSAGE_TYPE_NEW_DYNAMIC).isEmpty());
    }

    @Test
    public void emptyOrTimelessPushesAreDroppedAndRemovedCallbacksHearNothing() throws Exception {
        PushManager.getInstance().onReceivePushMessage("");
        PushManager.getInstance().onReceivePushMessage(null);
        PushManager.getInstance().onReceivePushMessage("{\"type\":101,\"data\":{}}");
        PushManager.getInstance().onReceivePushMessage("not json");
        // None of the four bad inputs calls back, so the next callback belongs to this comment.
        // The size check shows that none of them was stored either.
        assertEquals("c2", ((DynamicMessage) push(comment(5, "c2")).data).commentId);
        assertEquals(1, PushManager.getInstance().getAllNewDynamicMessage().size());

        LinkedBlockingQueue<PushManager.PushMessage> other = new LinkedBlockingQueue<>();
        PushManager.getInstance().addCallback(other::add);
        PushManager.getInstance().removeCallback(callback);
        PushManager.getInstance().onReceivePushMessage(comment(6, "c3"));
        assertEquals("c3", ((DynamicMessage) other.poll(10, TimeUnit.SECONDS).data).commentId);
        // The removed callback got nothing, while the newly added one got the push.
        assertTrue(received.isEmpty());
    }

    @Test
    public void newCommentsComeInArrivalOrderUntilCleared() throws Exception {
        // Arrival order wins over the time field: late (300) comes before early (200), and the
        // notice in between is not listed.
        push(comment(300, "late"), notice(100, "n"), comment(200, "early"));
        List<DynamicMessage> messages = PushManager.getInstance().getAllNewDynamicMessage();
        assertEquals(2, messages.size());
        assertEquals("late", messages.get(0).commentId);
        assertEquals("early", messages.get(1).commentId);

        PushManager.getInstance().clearAllNewDynamicMessage();
        assertTrue(PushManager.getInstance().getAllNewDynamicMessage().isEmpty());
        // Clearing the comments leaves the stored notice.
        assertEquals("n", PushManager.getInstance().getLastNewNotice().noticeId);
    }

    @Test
    public void lastNoticeIsTheNewestUntilCleared() throws Exception {
        assertNull(PushManager.getInstance().getLastNewNotice());
        push(notice(2, "first"), notice(1, "second"), comment(3, "c"));
        // second has the smaller time yet is returned, because it arrived last.
        assertEquals("second", PushManager.getInstance().getLastNewNotice().noticeId);

        PushManager.getInstance().clearNewNotice();
        assertNull(PushManager.getInstance().getLastNewNotice());
        // Clearing the notices leaves the comment.
        assertEquals(1, PushManager.getInstance().getAllNewDynamicMessage().size());
    }

    @Test
    public void noticePushPostsOneNotificationThatOpensHome() throws Exception {
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        push(comment(1, "c"));
        // A comment posts no notification.
        assertEquals(0, notifications.size());

        push(notice(1, "a"), notice(2, "b"));
        // Two notices yield one notification under the single id NOTIFICATION_NEW_NOTIFICATION,
        // posted through MainApplication's callback.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(Constant.NOTIFICATION_NEW_NOTIFICATION);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.tips_new_notification), shadowOf(notification).getContentText());
        // Tapping the notification opens HomeActivity.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
