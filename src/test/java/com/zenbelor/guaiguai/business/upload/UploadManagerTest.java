package com.zenbelor.guaiguai.business.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.zenbelor.guaiguai.AppTestSupport;
import com.zenbelor.guaiguai.business.model.ClassInfo;
import com.zenbelor.guaiguai.config.Constant;
import com.zenbelor.guaiguai.stub.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

public class UploadManagerTest extends AppTestSupport {

    /**
     * Filled from the manager's callback on whatever thread reports, and drained by the test
     * thread with timeouts, so a stalled upload fails instead of hanging.
     */
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void listen() {
        // Each test starts signed in with a non-empty user token, which StandInServer needs before
        // it answers any /index/ request.
        signIn("user-token", 42);
        // Each report becomes content:state:count, so tasks are told apart in the queue only by
        // their content text.
        UploadManager.getInstance().addCallback(
                task -> events.add(task.uploadInfo.content + ":" + task.state + ":" + task.uploadInfo.uploadedFileCount));
    }

    private UploadManager.UploadTask task(int type, String content, File... pictures) throws InterruptedException {
        Thread.sleep(2); // tasks are told apart by their creation millisecond
        UploadRecordItem item = new UploadRecordItem();
        item.content = content;
        // Every task goes to classes 11 and 12, which the server receives as the text [11,12].
        item.classIdList = Arrays.asList(11L, 12L);
        item.classType = ClassInfo.CLASS_TYPE_CLASS;
        for (File picture : pictures) {
            // One upload entry per picture, in argument order; that order fixes the order of keys
            // in imgList.
            item.uploadFileList.add(new UploadRecordItem.UploadFileItem(picture.getPath(), null));
        }
        UploadManager.UploadTask task = new UploadManager.UploadTask(item);
        // The type picks the publish endpoint: the dynamic type posts to /index/dynamic/publish
        // and the notice type to /index/notice/publish.
        task.type = type;
        return task;
    }

    /** The listener calls up to and including the first one that ends a task. */
    private List<String> awaitEnd() throws Exception {
        List<String> seen = new ArrayList<>();
        String event;
        do {
            // After 20 seconds without a report, poll gives null. The null is recorded and ends
            // the loop, so a stall shows as a trailing null in the failed comparison.
            event = events.poll(20, TimeUnit.SECONDS);
            seen.add(event);
        } while (event != null && event.matches(".*:[01]:\\d+"));
        return seen;
    }

    /** Waits until the worker has let go of the queue, so that a resend starts a new one. */
    private void awaitWorkerEnd() throws Exception {
        // Reads the private mUploadThread field by reflection; renaming that field makes this
        // throw NoSuchFieldException.
        Field worker = UploadManager.class.getDeclaredField("mUploadThread");
        worker.setAccessible(true);
        // Polls every 50 ms for at most 200 rounds, about 10 seconds, and returns quietly if the
        // worker is still set.
        for (int i = 0; i < 200 && worker.get(UploadManager.getInstance()) != null; i++) {
            Thread.sleep(50);
        }
    }

    private static File stored(String key) {
        return new File(new File(System.getProperty("oss.root"), Constant.OSS_BUCKET), key);
    }

    @Test
    public void postWithPicturesIsUploadedAndPublished() throws Exception {
        // Two sizes, 2000 by 1500 and 600 by 400, to see one picture scaled and the other left
        // alone.
        UploadManager.UploadTask task = task(Constant.PUBLISH_TYP_DYNAMIC, "春游", picture("big.jpg", 2000, 1500, 0),
                picture("small.jpg", 600, 400, 0));
        UploadManager.getInstance().addTask(task);
        // One report before any file is counted, one after the first file, and the final one with
        // both files uploaded and the post published.
        assertEquals(Arrays.asList("春游:1:0", "春游:1:1", "春游:3:2"), awaitEnd());

        Map<String, String> post = StandInServer.posts.get(0);
        assertEquals("/index/dynamic/publish", post.get("path"));
        assertEquals("user-token", post.get("token"));
        assertEquals("春游", post.get("content"));
        assertEquals("[11,12]", post.get("classIds"));
        assertEquals(String.valueOf(ClassInfo.CLASS_TYPE_CLASS), post.get("classType"));
        JSONArray keys = new JSONArray(post.get("imgList"));
        // imgList keeps the task's file order and holds the keys the task recorded for each file.
        assertEquals(task.uploadInfo.uploadFileList.get(0).objectId, keys.getString(0));
        assertEquals(task.uploadInfo.uploadFileList.get(1).objectId, keys.getString(1));
        assertNotEquals(keys.getString(0), keys.getString(1));
        // The 2000-wide picture is stored 1080 wide, while the 600-wide one keeps its width.
        assertEquals(1080, BitmapFactory.decodeFile(stored(keys.getString(0)).getPath()).getWidth());
        assertEquals(600, BitmapFactory.decodeFile(stored(keys.getString(1)).getPath()).getWidth());
        // Both pictures were sent with a single upload token.
        assertEquals(1, StandInServer.tokens.size());
        // The private taskList, read by reflection, is empty once the task has ended.
        Field queue = UploadManager.class.getDeclaredField("taskList");
        queue.setAccessible(true);
        assertTrue(((List<?>) queue.get(UploadManager.getInstance())).isEmpty());

        UploadManager.getInstance().addTask(task(Constant.PUBLISH_TYP_NOTICE, "通知", picture("n.jpg", 50, 50, 0)));
        // Only one picture here, so the count goes from 0 straight to the final 1.
        assertEquals(Arrays.asList("通知:1:0", "通知:3:1"), awaitEnd());
        assertEquals("/index/notice/publish", StandInServer.posts.get(1).get("path"));
    }

    @Test
    public void missingPictureFailsAndResendSendsOnlyTheRest() throws Exception {
        // later.jpg is only a path for now; the file is written after the first run fails.
        File later = new File(app.getCacheDir(), "later.jpg");
        UploadManager.UploadTask task = task(Constant.PUBLISH_TYP_DYNAMIC, "缺图", picture("first.jpg", 40, 30, 0), later,
                picture("third.jpg", 40, 30, 0));
        UploadManager.getInstance().addTask(task);
        // The first picture is counted, then the missing second one ends the task with state 2 and
        // count 1, so nothing is published.
        assertEquals(Arrays.asList("缺图:1:0", "缺图:1:1", "缺图:2:1"), awaitEnd());
        assertTrue(StandInServer.posts.isEmpty());
        String firstKey = task.uploadInfo.uploadFileList.get(0).objectId;

        awaitWorkerEnd();
        picture("later.jpg", 40, 30, 0);
        // The resend starts from the saved count of 1. The first picture is not sent again, as its
        // unchanged key in imgList shows.
        UploadManager.getInstance().resend(task);
        assertEquals(Arrays.asList("缺图:1:1", "缺图:1:2", "缺图:3:3"), awaitEnd());
        JSONArray keys = new JSONArray(StandInServer.posts.get(0).get("imgList"));
        assertEquals(3, keys.length());
        assertEquals(firstKey, keys.getString(0));
    }

    @Test
    public void refusedOrUnansweredPublishFailsAndResendPublishesWithoutUploading() throws Exception {
        signIn("", 42); // the server refuses a post without a signed-in user's token
        UploadManager.UploadTask task = task(Constant.PUBLISH_TYP_DYNAMIC, "拒绝", picture("p.jpg", 40, 30, 0));
        UploadManager.getInstance().addTask(task);
        // The picture is uploaded, but the refused publish ends the task with state 2.
        assertEquals(Arrays.asList("拒绝:1:0", "拒绝:2:1"), awaitEnd());
        String key = task.uploadInfo.uploadFileList.get(0).objectId;

        signIn("user-token", 42);
        String port = System.getProperty("http.proxyPort");
        // Port 0 asks for a free port, and closing the socket at once leaves a port where nothing
        // listens. The next publish request then cannot connect through the proxy.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            awaitWorkerEnd();
            UploadManager.getInstance().resend(task);
            // The unreachable publish also ends with state 2 and count 1, and the picture is not
            // uploaded again.
            assertEquals(Arrays.asList("拒绝:1:1", "拒绝:2:1"), awaitEnd());
        } finally {
            // Restored even on failure, since later tests need to reach StandInServer.
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(StandInServer.posts.isEmpty());

        awaitWorkerEnd();
        // With the proxy back, the resend publishes using the key from the first run.
        UploadManager.getInstance().resend(task);
        assertEquals(Arrays.asList("拒绝:1:1", "拒绝:3:1"), awaitEnd());
        assertEquals(key, task.uploadInfo.uploadFileList.get(0).objectId);
        assertEquals("[\"" + key + "\"]", StandInServer.posts.get(0).get("imgList"));
    }

    @Test
    public void cancelTakesAWaitingTaskOffTheQueueAndStopsARunningOne() throws Exception {
        UploadManager.UploadTask running = task(Constant.PUBLISH_TYP_DYNAMIC, "先", picture("a.jpg", 40, 30, 0));
        UploadManager.UploadTask waiting = task(Constant.PUBLISH_TYP_DYNAMIC, "后", picture("b.jpg", 40, 30, 0));
        UploadManager.getInstance().addTask(running);
        UploadManager.getInstance().addTask(waiting);
        // The second task is cancelled right after being added, while the first holds the worker.
        UploadManager.getInstance().cancel(waiting);

        // Two ending reports are read because the two tasks may end in either order.
        List<String> seen = awaitEnd();
        seen.addAll(awaitEnd());
        // The cancelled waiting task ends with state 4 and no file counted, while the first task
        // still publishes.
        assertTrue(seen.toString(), seen.contains("后:4:0"));
        assertTrue(seen.toString(), seen.contains("先:3:1"));

        UploadManager.UploadTask empty = task(Constant.PUBLISH_TYP_DYNAMIC, "空"); // cancelled while it runs
        UploadManager.getInstance().addTask(empty);
        // Waiting for the first report before cancelling makes sure the empty task is already
        // running.
        assertEquals("空:1:0", events.poll(20, TimeUnit.SECONDS));
        UploadManager.getInstance().cancel(empty);
        // Cancelling a running task yields two reports, each with state 4 and count 0.
        assertEquals("空:4:0", events.poll(20, TimeUnit.SECONDS));
        assertEquals("空:4:0", events.poll(20, TimeUnit.SECONDS));
        awaitWorkerEnd();
        // Only the first task's post reached the server; the cancelled tasks published nothing.
        assertEquals(1, StandInServer.posts.size());
        assertEquals("先", StandInServer.posts.get(0).get("content"));
        // No report follows the cancel, even after the worker has stopped.
        assertTrue(events.isEmpty());
    }
}
