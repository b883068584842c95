package com.calbetor.sdk.core.inner.base.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbetor.sdk.SdkTestSupport;
import com.calbetor.sdk.core.inner.base.core.data.DownloadProgress;
import com.calbetor.sdk.core.inner.base.core.data.DownloadState;
import com.calbetor.sdk.core.inner.base.core.db.DownloadDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import adserver.AdServerStandIn;

/** A download on two threads, paused half-way, then started again: it goes on from the saved progress. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends SdkTestSupport {
    private static final String URL = "http://" + AdServerStandIn.HOST + ":6800/files/app.apk";
    private final List<String> log = SdkTestSupport.newLog();

    private static DownloadProgress savedProgress() {
        for (DownloadProgress progress : DownloadDatabase.getInstance().getProgressList(URL)) {
            if (progress.progress > 0) {
                return progress;
            }
        }
        return null;
    }

    @Test
    public void aPausedDownloadResumesFromWhatItSaved() throws Exception {
        // Slowed so the download is still running when it is paused.
        server.slowPath("/files/app.apk");
        String dir = app.getFilesDir().getAbsolutePath() + "/";
        DownloadListener listener = SdkTestSupport.recorder(DownloadListener.class, log);
        // Two threads, each with its own range and its own saved progress.
        DownloadManager.getInstance().download(URL, 2, dir, "app.apk.tmp", listener, "Sample app", "c1");

        // Waits until a thread has saved some progress, so the pause lands part-way.
        SdkTestSupport.waitFor(() -> savedProgress() != null);
        // The state is saved before the cancel. With it in place, the test expects a pause, not a
        // failure.
        DownloadDatabase.getInstance().saveState(new DownloadState(URL.hashCode(), 2, URL));
        DownloadManager.cancel(URL.hashCode());
        SdkTestSupport.waitFor(() -> log.contains("downloadPause"));
        assertTrue(log.toString(), log.contains("downloadPause") && !log.contains("downloadSuccess"));
        DownloadProgress saved = savedProgress();
        assertTrue(saved.toString(), saved.progress < 131);

        // A byte the first run saved is blanked: a resumed thread must not fetch it again.
        try (RandomAccessFile part = new RandomAccessFile(dir + "app.apk.tmp", "rw")) {
            part.seek(saved.rangeStart);
            part.write(0);
        }
        // Same URL, file and thread count as the first run, so the saved ranges are found again.
        DownloadManager.getInstance().download(URL, 2, dir, "app.apk.tmp", listener, "Sample app", "c1");
        SdkTestSupport.waitFor(() -> log.contains("downloadSuccess"));

        byte[] expected = Files.readAllBytes(Paths.get("stubs", "server", "adserver", "files", "app.apk"));
        expected[(int) saved.rangeStart] = 0;
        assertArrayEquals(expected, Files.readAllBytes(Paths.get(dir, "app.apk.tmp")));
        assertTrue(log.indexOf("downloadPause") < log.indexOf("downloadSuccess"));
        // The pause is reported once, by the first run only.
        assertEquals(1, log.stream().filter("downloadPause"::equals).count());
        // A finished download leaves no progress records behind.
        assertTrue(DownloadDatabase.getInstance().getProgressList(URL).isEmpty());
    }

    @Test
    public void aPartTheServerDoesNotServeFails() throws Exception {
        String missing = "http://" + AdServerStandIn.HOST + ":6800/files/none.apk";
        String dir = app.getFilesDir().getAbsolutePath() + "/";
        // run() executes on the test thread, so the callback has arrived by the time it returns.
        new DownloadThread(missing, "none.apk.tmp", dir, 0, 0, 100, 0, 100, new DownloadProgress(0, "none.apk.tmp", missing, 0, 100),
                "Sample app", "c1", SdkTestSupport.recorder(DownloadListener.class, log)).run();
        assertEquals(Arrays.asList("downloadFailed"), log);
    }
}
