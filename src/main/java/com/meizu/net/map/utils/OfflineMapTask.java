/*
 * Moves offline map data from the meizumap/offlinemap folder on external storage into
 * Download/meizumap/offlinemap and reports progress to a TaskListener. startTask runs the work on
 * a new thread and posts progress and completion through a main-looper Handler, so listener
 * callbacks arrive on the UI thread. Before copying, the worker deletes the mini_mapv3 and VMAP2
 * subfolders. After a successful copy it deletes the whole meizumap folder. The listener and
 * progress fields are shared between the worker thread and the handler.
 */
package com.meizu.net.map.utils;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class OfflineMapTask {
    private TaskListener listener;
    private final int MSG_PROGRESS = 301;
    private final int MSG_FINISHED = 302;
    private final String progressKey = "HANDLE_MSG_HAS_DELETE_COMPLETE";
    private final String miniMapDir = "/mini_mapv3/";
    private final String vmapDir = "/VMAP2/";
    private long progress = 0;
    private long doneSize = 0;
    private long progressValue = 0;
    private int retryCount = 10;
    private int state = 0;
    /**
     * Runs on the main thread; progress above 100 is clamped so the listener always sees a value
     * out of 100.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                if (msg.what == MSG_PROGRESS) {
                    long value = msg.getData().getLong(progressKey);
                    if (value > 100) {
                        value = 100;
                    }
                    listener.onProgress(value, 100);
                } else if (msg.what == MSG_FINISHED) {
                    listener.onFinished(hasOfflineMap);
                }
            }
        }

    };
    /**
     * Set by the worker before any message is sent and read when MSG_FINISHED is handled.
     */
    private boolean hasOfflineMap = false;

    public OfflineMapTask() {
    }

    /**
     * Only reports whether the folder exists; a file with that name also counts.
     */
    public boolean hasOfflineMapDir() {

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = Environment.getExternalStorageDirectory();// 获取根目录
            File folder = new File(dir, "meizumap/offlinemap");
            if (folder.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces any earlier listener; the callbacks go to whichever listener is set when each
     * message is handled.
     */
    public void startTask(final TaskListener listener) {
        this.listener = listener;
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Logger.debug("");
                    File f1 = new File(StoragePaths.getMapDir() + miniMapDir);
                    File f2 = new File(StoragePaths.getMapDir() + vmapDir);
                    // With VMAP2 present, progress goes 50 after the first delete and 100 after
                    // the second, then the copy runs; without it, the copy runs first, then 50,
                    // then 100.
                    hasOfflineMap = checkVmapDir();
                    progressValue = 0;
                    deleteRecursively(f1);
                    if(hasOfflineMap){
                        progressValue+=50;
                        sendProgress();
                        // The one-second pauses keep each progress step visible before the next
                        // one replaces it.
                        Thread.sleep(1000);
                    }
                    deleteRecursively(f2);
                    if(hasOfflineMap){
                        progressValue+=50;
                        sendProgress();
                    }
                    // getMapDir and getDownloadDir return "" when storage is not mounted.
                    File source = new File(StoragePaths.getMapDir());
                    File target = new File(StoragePaths.getDownloadDir());
                    boolean copied = true;
                    try {
                        copyDirectory(source.getAbsolutePath(),
                                target.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        copied = false;
                    }
                    if (!hasOfflineMap) {
                        progressValue+=50;
                        sendProgress();
                        Thread.sleep(1000);
                    }
                    File dir = Environment.getExternalStorageDirectory();// 获取根目录
                    File dtl = new File(dir,"meizumap");
                    // The source tree is removed only when copyDirectory threw no IOException, so
                    // a failed copy leaves the original data in place.
                    if (copied) {
                        deleteRecursively(dtl);
                    }
                    progressValue = 100;
                    sendProgress();
                    Thread.sleep(1000);
                    // If the thread is interrupted during a sleep, the catch below runs and no
                    // MSG_FINISHED is sent.
                    handler.sendEmptyMessage(MSG_FINISHED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * The path joins "offlinemap/" with "/VMAP2/", giving a doubled slash that File normalizes.
     */
    private boolean checkVmapDir() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = Environment.getExternalStorageDirectory();// 获取根目录
            File folder = new File(dir, "meizumap/offlinemap/" + vmapDir);
            if (folder.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Children are deleted before their directory, because File.delete removes only empty
     * directories; failed deletes are ignored.
     */
    private void deleteRecursively(File path) {
        // if is file do delete
        // if is dir travel the file
        // 递归删除目录中的子目录下
        if (path.exists()) {
            if (path.isFile()) {
                path.delete();
            } else if (path.isDirectory()) {
                File[] files = path.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i]);
                    }
                }
                path.delete();
            }
        }
    };

    /**
     * Copies in 5 KB chunks. Both file streams are closed even when reading or writing fails.
     */
    public void copyFile(File source, File target) throws IOException {
        FileInputStream in = new FileInputStream(source);
        FileOutputStream out = null;
        try {
            BufferedInputStream bin = new BufferedInputStream(in);

            out = new FileOutputStream(target);
            BufferedOutputStream bout = new BufferedOutputStream(out);
            int len = -1;
            byte[] buf = new byte[5 * 1024];
            while ((len = bin.read(buf)) != -1) {
                bout.write(buf, 0, len);
            }
            bout.flush();
            bin.close();
            bout.close();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * Target directories are created before copying, and subfolders are handled by recursion with
     * "/" joined paths.
     */
    public void copyDirectory(String sourcePath, String targetPath)
            throws IOException {
        new File(targetPath).mkdirs();

        File[] file = (new File(sourcePath)).listFiles();
        // listFiles() returns null when the source is missing or unreadable
        if (file == null) {
            return;
        }
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                copyFile(file[i], new File(new File(targetPath).getAbsolutePath()
                        + File.separator + file[i].getName()));
            }
            if (file[i].isDirectory()) {
                String sourceDir = sourcePath + "/" + file[i].getName();
                String targetDir = targetPath + "/" + file[i].getName();
                copyDirectory(sourceDir, targetDir);
            }

        }
    }

    /**
     * Sends a snapshot of progressValue in a Bundle, so later changes by the worker do not alter
     * an already queued message.
     */
    private void sendProgress() {
        Message message = handler.obtainMessage();
        message.what = MSG_PROGRESS;
        Bundle bundle = new Bundle();
        bundle.putLong(progressKey, progressValue);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public interface TaskListener{
        public void onProgress(long downloadedSize, long total);

        public void onFinished(boolean state);

    }

}
