/*
 * Downloads one HTTP resource into a local file and can resume after a pause or failure. Each
 * constructor runs init() on a new thread: it creates the file, reads the server's content length
 * and then calls download(). download() starts a MyDownload thread that asks for a byte Range from
 * the file's current length and writes the rest to the file. Meanwhile a Timer reports progress
 * every second. The shared state field steers everything: pause() and cancel() change it, and the
 * worker checks it before each chunk and quits.
 */
package com.nortaro.koalapass.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class FileDownloader {
    private static String TAG = "Downloader";
    /** 下载状态 **/
    public int state = WAITE;
    /** 正在下载 **/
    public static final int DOWNLOAD = 200;
    /** 暂停下载 **/
    public static final int PAUSE = 300;
    /** 下载完成 **/
    public static final int COMPLETE = 400;
    /** 预备状态 **/
    public static final int WAITE = 100;
    /** 初始状态 **/
    public static final int INIT = 500;
    /** 设置连接超时 **/
    private static final int CONNECT_TIMEOUT = 5000;
    /** 设置下载最大缓冲区 **/
    private static final int PRE_DOWNLOAD_SIZE = 10240;

    /** 文件地址 **/
    private String url;
    /** 下载文件 **/
    private File file;
    /** 下载事件回调 **/
    private OnFileDownloadListener listener;
    /** 用于下载进度显示 **/
    private Timer timer;
    /** 当前的下载线程 **/
    private MyDownload worker;

    /** 文件的长度 **/
    private long fileSize;
    /** 下载文件的长度 **/
    private long completeSize;

    /**
     * 下载请求
     *
     * @param url
     *            请求地址
     * @param file
     *            下载文件
     */
    public FileDownloader(String url, File file) {
        // init() does network I/O, so it runs on its own thread and the constructor returns at
        // once; when the length is known, init() calls download() itself.
        this.url = url;
        this.file = file;
        new Thread() {
            public void run() {
                init();
            }

            ;
        }.start();
    }

    public FileDownloader(String url, String filepath) {
        this.url = url;
        // Same as the File constructor, with the File built from the given path.
        file = new File(filepath);
        new Thread() {
            public void run() {
                init();
            }

            ;
        }.start();
    }

    /**
     * 获取状态
     *
     * @return
     */
    public int getStatus() {
        return state;
    }

    /**
     * 下载
     */
    public void start() {
        /** 初始化失败开启线程执行初始化与下载操作 **/
         if (state == INIT) {
         // From INIT, init() must run again to fetch the length, so it gets a new thread;
         // otherwise download() runs here and returns at once if already downloading.
         new Thread() {
         public void run() {
         init();
         };
         }.start();
         } else {
         download();
         }
    }

    public void cancel() {

        // After INIT, download() and pause() return at once until start() reruns init(); the
        // worker stops at its next read and the progress timer ends here.
        state = INIT;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The partial file stays on disk, so a later start() that reaches download() resumes from
        // its length.
        if (listener != null) {
            listener.handleCancel(url);
        }

    }

    /**
     * 状态初始化
     */
    public void init() {
        // A failure here is only printed; getDownloadInfo() still runs.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On failure the listener gets INIT, and start() is the way to retry.
        if (!getDownloadInfo()) {
            /** 设置状态为初始化 **/
            state = INIT;
            if (listener != null) {
                listener.handleStatus(url, INIT);
            }
        } else {
            // WAITE has to be set before download(), which returns without work while the state is
            // INIT.
            state = WAITE;
            /** 初始化成功增加下载状态与开启线程下载 **/
            download();
        }
    }

    /**
     * 获取网络文件的长度 请求获取请求头中包含内容长度
     *
     * @return
     */
    private boolean getDownloadInfo() {
        // Stays false when file is null, even after a 200 reply.
        boolean ret = false;
        HttpURLConnection con = null;
        try {
            URL urlCon = new URL(url);
            con = (HttpURLConnection) urlCon.openConnection();
            con.setConnectTimeout(CONNECT_TIMEOUT);
            /** 获取响应参数 **/
            int code = con.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // getContentLength() gives -1 when the length is unknown, so a missing header is
                // rejected along with a zero length.
                fileSize = con.getContentLength();
                if (fileSize <= 0) {
                    return false;
                }

                if (file != null) {
                    // A file as long as the resource or longer starts over empty: with 500 bytes
                    // on disk and fileSize 500, it is recreated and fetched from byte 0.
                    if (file.length() >= fileSize) {
                        file.delete();
                        file.createNewFile();
                    }
                    ret = true;
                }

            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only out-of-space errors reach the listener here; other failures just return false
            // and show up as INIT from init().
            if (e.getMessage() != null && e.getMessage().contains("No space left on device")) {
                if (listener != null) {
                    listener.handleException(e, INIT);
                }
            }
            return false;
        } finally {
            if (con != null) {
                // Runs on every exit, including the early returns.
                con.disconnect();
            }
        }
        return ret;
    }

    /**
     * 断点下载
     */
    public synchronized void download() {
        /** 初始状态或正在下载时不处理 **/
        if (state == INIT || state == DOWNLOAD) {
            // The method is synchronized on the same object the worker locks for each chunk, so a
            // chunk is never written while worker is being replaced.
            return;
        }

        // Must exist before new MyDownload(), because the worker keeps this Timer as its
        // progressTimer.
        timer = new Timer();
        state = DOWNLOAD;
        if (listener != null) {
            listener.handleStatus(url, DOWNLOAD);
        }
        // The resume offset is the byte count on disk; with 4096 bytes there, the Range starts at
        // 4096.
        completeSize = file.length();
        worker = new MyDownload();
        worker.start();
        /** 定时器 用于发送下载进度 **/
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (listener != null) {
                    // Runs on the Timer's thread, so progress callbacks arrive off the caller's
                    // thread.
                    listener.handleProcess(completeSize, fileSize, url);
                }
            }
        };
        try {
            // Reports progress at once and then every 1000 ms until pause(), cancel() or the worker
            // cancels the timer.
            timer.schedule(task, 0, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * 暂停下载
     */
    public void pause() {
        // pause() leaves the worker running; it sees PAUSE before its next chunk and exits, and a
        // later start() resumes from the file length through download().
        if (state == INIT) {
            return;
        }
        state = PAUSE;
        if (listener != null) {
            listener.handleStatus(url, PAUSE);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 获取下载文件
     *
     * @return
     */
    public File getFile() {
        return file;
    }

    public void setOnDownloadListener(OnFileDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Worker thread that each download() call creates. It also quits when worker points to a newer
     * thread, so a superseded thread that has not yet seen a pause stops writing.
     */
    class MyDownload extends Thread {
        /** 本线程的进度定时器 **/
        private final Timer progressTimer = timer;

        public MyDownload() {
        }

        public void run() {
            HttpURLConnection con = null;
            RandomAccessFile randomAccessFile = null;
            InputStream is = null;
            boolean randomFlag = false;
            FileOutputStream outputStream = null;
            try {
                URL downUrl = new URL(url);
                /** 获取连接 **/
                con = (HttpURLConnection) downUrl.openConnection();
                /** 设置连接超时为5秒 **/
                con.setConnectTimeout(CONNECT_TIMEOUT);
                /** 设置请求类型为Get类型 **/
                con.setRequestMethod("GET");
                /** 判断是否下载完成 **/
                if (completeSize >= fileSize) {
                    // This return still runs the finally block, which reports COMPLETE when the
                    // sizes are equal.
                    return;
                }

                /** 设置请求读取数据开始地址-结束地址 **/
                con.setRequestProperty("Range", "bytes=" + completeSize + "-" + fileSize);

                /** 开始读取数据流 **/
                is = con.getInputStream();

                if (is != null) {
                    // Append mode writes after the bytes already on disk, in line with the Range
                    // offset; a server that ignores Range answers 200 with the whole file, which is
                    // written from byte zero.
                    if (con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        completeSize = 0;
                    }
                    // The file is appended to only when there is an offset; from 0 it is truncated
                    // and rewritten.
                    outputStream = new FileOutputStream(file, completeSize > 0);

                    byte buffer[] = new byte[PRE_DOWNLOAD_SIZE];

                    int length = -1;
                    /** 读取数据 **/
                    while ((length = is.read(buffer)) != -1) {
                        // Checking the state and writing happen under one lock, so no chunk is
                        // written after download() has installed a new worker.
                        synchronized (FileDownloader.this) {
                            /* 暂停、取消下载或已由新的下载线程接替, 退出循环 */
                            if (state != DOWNLOAD || worker != this) {
                                return;
                            }
                            /* 写入数据 */
                            outputStream.write(buffer, 0, length);
                            // Flushing each chunk keeps the file length equal to completeSize,
                            // which the next resume uses as its offset.
                            outputStream.flush();
                            completeSize += length;
                        }
                    }
                }

            } catch (MalformedURLException e) {
                // Every failure in the worker is reported with INIT as its status.
                e.printStackTrace();
                if (listener != null) {
                    listener.handleException(e, INIT);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.handleException(e, INIT);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (e.getMessage() != null && e.getMessage().contains("No space left on device")) {
                    if (listener != null) {
                        listener.handleException(e, INIT);
                    }
                } else {
                    if (listener != null) {
                        listener.handleException(e, INIT);
                    }
                }
            } finally {
                try {
                    if (progressTimer != null)
                        progressTimer.cancel();
                    // COMPLETE is reported only on an exact match of sizes, never when the count
                    // is short or over; a transfer broken off short goes back to INIT, so that
                    // start() runs init() and resumes it.
                    if (completeSize == fileSize) {
                        state = COMPLETE;
                        if (listener != null) {
                            listener.handleProcess(completeSize, fileSize, url);
                        }
                        if (listener != null) {
                            listener.handleStatus(url, COMPLETE);
                        }
                    } else if (worker == this && state == DOWNLOAD) {
                        state = INIT;
                    }

                    if (is != null) {
                        is.close();
                    }
                    if (randomFlag) {
                        randomAccessFile.close();
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

}
