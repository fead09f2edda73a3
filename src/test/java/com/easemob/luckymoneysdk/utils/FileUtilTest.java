/*
 * Checks when FileUtil's error log is sent to the RemoteStandIn server: once ten entries are
 * logged, once an entry has waited thirty minutes, and never when the log file has been cut short.
 * Each test clears the log, fills it (through failing SDK calls or directly through log), then
 * calls checkUpload with a chosen time. It runs settle before reading uploadedLogs, because the
 * upload is an asynchronous Volley request. The FileUtil and LMMoney instances outlive a test, so
 * each test starts from an empty log and a drained queue.
 */
package com.easemob.luckymoneysdk.utils;

import android.os.Environment;

import com.easemob.luckymoneystub.RemoteStandIn;
import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneyui.TestHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    /**
     * The log is written only while storage is mounted (Robolectric's default is "removed"); FileUtil
     * and the preferences are process-wide, so each test starts from an empty log.
     */
    private static RemoteStandIn startWithEmptyLog() {
        RemoteStandIn standIn = TestHost.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Cleared after mounting, so entries left by an earlier test do not count toward the ten
        // that trigger an upload.
        FileUtil.getInstance().deleteFile();
        return standIn;
    }

    /**
     * Waits until Volley has finished every request (the upload, and the settings call after a
     * sign-in): one left unfinished when a test ends would hold back later requests to its URL.
     */
    private static void settle() throws Exception {
        // The set is read by reflection because the queue exposes no view of it; Volley locks on
        // this same set while it adds and removes requests, hence the synchronized block below.
        final Set<?> current = ReflectionHelpers.getField(LMMoney.getInstance().getRequestQueue(), "mCurrentRequests");
        TestHost.waitFor(() -> {
            synchronized (current) {
                return current.isEmpty();
            }
        });
    }

    private static void log(int count) {
        for (int i = 0; i < count; i++) {
            // Each entry gets its loop index as the third argument, so the ten entries are told
            // apart in the uploaded JSON.
            FileUtil.getInstance().writeObjectToFile(FileUtil.getInstance().createObject("rp.error.be",
                    "https://rpv2.luckymoney.example/api/hongbao/wallet", String.valueOf(i), "boom"));
        }
    }

    @Test
    public void tenFailedRequestsAreUploadedByTheNextRequest() throws Exception {
        // The server is stopped at once, so each of the ten token calls below fails with a refused
        // connection and is logged by the SDK itself.
        startWithEmptyLog().stop();
        for (int i = 0; i < 10; i++) {
            final String[] error = new String[1];
            LMMoney.getInstance().initLMToken("alice", "alice", "im-token-alice", new LMCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(String code, String msg) {
                    error[0] = code;
                }
            });
            TestHost.waitFor(() -> error[0] != null);
            // "errorResponse" is the code the callback gets for a network failure, and each of
            // these failures adds one log entry.
            assertEquals("errorResponse", error[0]);
        }
        // A fresh server has an empty uploadedLogs, so the single batch counted below can only
        // come from the sign-in that follows.
        final RemoteStandIn standIn = RemoteStandIn.start();
        TestHost.signIn("alice");
        settle();
        assertEquals(1, standIn.uploadedLogs().size());
        JSONArray entries = new JSONArray(standIn.uploadedLogs().get(0));
        assertEquals(10, entries.length());
        JSONObject first = entries.getJSONObject(0);
        assertEquals("rp.error.be", first.getString("name"));
        // The logged URL is the token endpoint the failing initLMToken called, not the URL that
        // log() uses.
        assertEquals("https://rpv2.luckymoney.example/token/easemob", first.getString("url"));
        assertTrue(first.getString("errorMsg").contains("Connection refused"));
        // A successful upload removes the log file.
        assertFalse(FileUtil.getInstance().isExistFile());
    }

    @Test
    public void theCountStartsAgainAfterAnUpload() throws Exception {
        final RemoteStandIn standIn = startWithEmptyLog();
        // The time stays fixed for all four checks, so only the entry count can trigger an upload
        // here.
        long now = System.currentTimeMillis();
        log(9);
        assertFalse(FileUtil.getInstance().checkUpload(now));
        log(1);
        assertTrue(FileUtil.getInstance().checkUpload(now));
        log(9);
        assertFalse(FileUtil.getInstance().checkUpload(now));
        log(1);
        assertTrue(FileUtil.getInstance().checkUpload(now));
        settle();
        // Two uploads, and the second holds 10 entries rather than 20, because the first upload
        // reset the count: 9 entries gives false, the 10th gives true, and then the same again.
        assertEquals(2, standIn.uploadedLogs().size());
        assertEquals(10, new JSONArray(standIn.uploadedLogs().get(1)).length());
    }

    @Test
    public void aLogThirtyMinutesOldIsUploaded() throws Exception {
        final RemoteStandIn standIn = startWithEmptyLog();
        log(1);
        long now = System.currentTimeMillis();
        // Time is measured from just after the entry was written: 29 minutes later gives false and
        // 30 minutes gives true, so the limit is exactly thirty minutes.
        assertFalse(FileUtil.getInstance().checkUpload(now + 29 * 60000L));
        assertTrue(FileUtil.getInstance().checkUpload(now + 30 * 60000L));
        settle();
        assertEquals(1, standIn.uploadedLogs().size());
        assertEquals(1, new JSONArray(standIn.uploadedLogs().get(0)).length());
    }

    @Test
    public void aLogCutShortIsDroppedWithoutAnUpload() throws Exception {
        final RemoteStandIn standIn = startWithEmptyLog();
        log(10);
        // as when the app was stopped in the middle of a write
        try (RandomAccessFile file = new RandomAccessFile(new File(FileUtil.getInstance().getCacheDirPath(), "log.txt"), "rw")) {
            // Dropping the last 10 bytes leaves the final entry unreadable.
            file.setLength(file.length() - 10);
        }
        // checkUpload still reports that an upload is due, since ten entries were written, but the
        // result is that nothing reaches the server and the file is deleted.
        assertTrue(FileUtil.getInstance().checkUpload(System.currentTimeMillis()));
        settle();
        assertTrue(standIn.uploadedLogs().isEmpty());
        assertFalse(FileUtil.getInstance().isExistFile());
    }
}
