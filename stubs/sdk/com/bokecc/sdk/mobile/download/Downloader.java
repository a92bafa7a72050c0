// Plain stand-in for the bokecc (CC video) SDK (com.bokecc.sdk.mobile), which is not served: only what the app calls.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.nortaro.koalapass.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the bokecc (CC video) SDK's downloader, which is not served: downloads the video
 * getServer() + "/video/" + videoId over HTTP into the file, on its own thread, reporting
 * progress and status changes to the listener. Statuses: WAIT 100, DOWNLOAD 200, PAUSE 300,
 * FINISH 400. start() downloads from the beginning, resume() goes on after the bytes already in
 * the file; the account and key are not needed here.
 */
public class Downloader {
    private static final int WAIT = 100;
    private static final int DOWNLOAD = 200;
    private static final int PAUSE = 300;
    private static final int FINISH = 400;

    private final File file;
    private final String videoId;
    private DownloadListener listener;
    private volatile int status = WAIT;
    /** Counts start/resume/pause/cancel calls: a transfer stops once it is no longer the latest. */
    private volatile int run;

    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    public void start() {
        begin(false);
    }

    public void resume() {
        begin(true);
    }

    public synchronized void pause() {
        if (status == DOWNLOAD) {
            run++;
            setStatus(PAUSE);
        }
    }

    public synchronized void cancel() {
        run++;
        status = WAIT;
        file.delete();
        if (listener != null) {
            listener.handleCancel(videoId);
        }
    }

    private synchronized void begin(final boolean append) {
        final int me = ++run;
        setStatus(DOWNLOAD);
        new Thread(new Runnable() {
            @Override
            public void run() {
                transfer(me, append);
            }
        }).start();
    }

    private void setStatus(int s) {
        status = s;
        if (listener != null) {
            listener.handleStatus(videoId, s);
        }
    }

    private void transfer(int me, boolean append) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppContext.getServer() + "/video/" + videoId).openConnection();
            long total = c.getContentLength();
            long done = append ? file.length() : 0;
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                // The server sends the whole file: skip what is already here.
                for (long left = done; left > 0; ) {
                    long n = in.skip(left);
                    if (n <= 0) break;
                    left -= n;
                }
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    // Under the lock that pause() and begin() take: a transfer no longer the
                    // latest writes nothing more, so a resumed one starts at the right length.
                    synchronized (this) {
                        if (run != me) break;
                        out.write(buf, 0, n);
                    }
                    done += n;
                    if (listener != null) {
                        listener.handleProcess(done, total, videoId);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            synchronized (this) {
                if (run == me) {
                    setStatus(FINISH);
                }
            }
        } catch (Exception e) {
            synchronized (this) {
                if (run == me) {
                    status = PAUSE;
                    if (listener != null) {
                        listener.handleException(new DreamwinException(String.valueOf(e)), PAUSE);
                    }
                }
            }
        }
    }
}
