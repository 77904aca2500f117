/*
 * Buffers timestamped log lines in memory and writes them in batches on a background thread into a
 * rotating set of files for each log name. Lines enter through writeToFile. The error log is
 * written at once, and other logs once more than ten lines are waiting. A Handler timer retries
 * every ten seconds while lines remain. sPendingQueue collects new lines, sWriterQueue holds the
 * batch being written, and sCanWriteToDisk lets only one writer thread run at a time.
 */
package com.cyrivel.muniu.util.log;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogUtil {
    private String fileName;
    private int maxNum;
    private long maxLength;

    private static final int LOG_TIMER_DELAY = 10000;//10sec
    // Threshold limit for output queue, to buffer stream of log messages
    private static final int LOG_QUEUE_TRIGGER_SIZE = 10;

    private Handler sHandler;
    private AtomicBoolean sIsTimerStarted = new AtomicBoolean(false);
    private AtomicBoolean sCanWriteToDisk = new AtomicBoolean(true);
    private Vector<String> sPendingQueue = new Vector<String>();
    private Vector<String> sWriterQueue= new Vector<String>();

    private List<FileAttr> mLogFiles = new ArrayList<FileAttr>();

    /**
     * A Handler needs a Looper, so one is prepared for a calling thread that has none. The timer
     * then runs on that thread's Looper, and posted runnables are handled only while that Looper
     * loops.
     */
    public LogUtil() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
            sHandler = new Handler();
        } else {
            sHandler = new Handler();
        }
    }

    /**
     * The name and limits are stored in fields and used by the next disk write, so the latest call
     * decides which file set a queued batch goes to.
     */
    public void writeToFile(String fileName, int maxNum, long maxLength,String logEntry) {
        this.fileName = fileName;
        this.maxNum = maxNum;
        this.maxLength = maxLength;
        queueMessage(logEntry);
    }


    /**
     * Runs on the Handler's thread. It asks for a write, then posts itself again after ten seconds
     * while lines are still pending. Once the queue is empty it clears sIsTimerStarted, so the
     * next queued line starts the timer again.
     */
    private Runnable sDelayRunnable = new Runnable() {

        @Override
        public void run() {
            writeMessagesInTheQueue();
            if(sPendingQueue.size() > 0)
                sHandler.postDelayed(sDelayRunnable, LOG_TIMER_DELAY);
            else {
                if(sIsTimerStarted.compareAndSet(true, false)) {
                    sHandler.removeCallbacks(sDelayRunnable);
                }
            }
        }
    };

    private Runnable sWriterRunnable=new Runnable() {
        @Override
        public void run() {
            copyMessagesFromQueue();
            saveMessagesToDisk();
        }
    };

    /**
     * Each entry gets a leading newline and a MM-dd-yyyy HH:mm:ss stamp. The error log asks for a
     * write on every line; other logs wait until the queue holds more than ten, so the eleventh
     * line triggers the write.
     */
    private void queueMessage(String logEntry) {
        startTimer();
        SimpleDateFormat df1 = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        logEntry = "\n" + df1.format(new Date(System.currentTimeMillis())) + " | " + logEntry;
        sPendingQueue.add(logEntry);
        if(fileName.equals(BaseLogger.E_FileName))
            writeMessagesInTheQueue();
        else {
            if (sPendingQueue.size() > LOG_QUEUE_TRIGGER_SIZE) {
                writeMessagesInTheQueue();
            }
        }
    }

    private void startTimer() {
        if(sIsTimerStarted.compareAndSet(false, true)) {
            sHandler.post(sDelayRunnable);
        }
    }

    private void writeMessagesInTheQueue() {
        // Nothing happens when storage is not mounted or a writer thread is still running; the
        // lines then stay pending until the next trigger or timer tick.
        if(canWriteToDisk() && sCanWriteToDisk.compareAndSet(true, false)) {
            new Thread(sWriterRunnable).start();
        }
    }

    private boolean canWriteToDisk() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    private void copyMessagesFromQueue() {
        // Moving and clearing the lines under the queue's lock keeps lines added by other threads
        // from being lost between the copy and the clear.
        synchronized(sPendingQueue) {
            for(String message : sPendingQueue) {
                sWriterQueue.add(message);
            }
            sPendingQueue.clear();
        }
    }

    private void saveMessagesToDisk() {
        Iterator<String> iterator = sWriterQueue.iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
        }
        if(builder.toString().length() > 0) {
            writeSD(builder.toString());
        }
        sWriterQueue.clear();
        // Reset only after the write, so a new writer thread cannot start while this batch is
        // still being saved.
        sCanWriteToDisk.set(true);
    }
    /**
     * Chooses the file by looking at the newest one for this name. A day later than its stamp
     * starts version 000 for today. Otherwise the newest file is reused while its size is at most
     * maxLength, and past that the version goes up by one. When maxNum or more files exist, the
     * oldest is deleted before a new file starts. For example, with maxNum 3, versions 000 to 002
     * of today and the newest over the limit, 000 is deleted and 003 is written.
     */
    private void writeSD(String str){
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
        String nowTime = df1.format(new Date(System.currentTimeMillis()));
        LinkedList<FileAttr> dirFiles = FileHelper.getDirFile(fileName);
        int fileAttrSize = dirFiles.size();
        String writeFileName = null;
        if (fileAttrSize == 0) {
            FileAttr newFile = new FileAttr(fileName, nowTime,String.format("%03d", 0), 0);
            writeFileName = newFile.getFileName();
        } else if (fileAttrSize > 0 && fileAttrSize < maxNum) {
            long latestFileSize = dirFiles.getLast().getFileSize();
            String latestFileNameTime = dirFiles.getLast().getFileTime();
            if (latestFileSize <= maxLength) {
                if (Integer.valueOf(nowTime) > Integer.valueOf(latestFileNameTime)) {
                    FileAttr newFile = new FileAttr(fileName, nowTime,String.format("%03d", 0), 0);
                    writeFileName = newFile.getFileName();
                } else {
                    writeFileName = dirFiles.getLast().getFileName();
                }
            } else {
                if (Integer.valueOf(nowTime) > Integer.valueOf(latestFileNameTime)) {
                    FileAttr newFile = new FileAttr(fileName, nowTime,String.format("%03d", 0), 0);
                    writeFileName = newFile.getFileName();
                } else {
                    int verTmp = Integer.valueOf(dirFiles.getLast().getFileVersion()) + 1;
                    FileAttr newFile = new FileAttr(fileName, nowTime,String.format("%03d", verTmp), 0);
                    writeFileName = newFile.getFileName();
                }
            }
        } else if (fileAttrSize >= maxNum) {
            String latestFileNameTime = dirFiles.getLast().getFileTime();
            if (dirFiles.getLast().getFileSize() <= maxLength) {
                if (Integer.valueOf(nowTime) > Integer.valueOf(latestFileNameTime)) {
                    FileHelper.deleteFile(dirFiles.getFirst().getFileName());
                    FileAttr newFile = new FileAttr(fileName, nowTime,String.format("%03d", 0), 0);
                    writeFileName = newFile.getFileName();
                } else {
                    writeFileName = dirFiles.getLast().getFileName();
                }
            } else {
                FileHelper.deleteFile(dirFiles.getFirst().getFileName());
                if (Integer.valueOf(nowTime) > Integer.valueOf(latestFileNameTime)) {
                    FileAttr newFile = new FileAttr(fileName, nowTime,String.format("%03d", 0), 0);
                    writeFileName = newFile.getFileName();
                } else {
                    int verTmp = Integer.valueOf(dirFiles.getLast().getFileVersion()) + 1;
                    FileAttr newFile = new FileAttr(fileName, nowTime,String.format("%03d", verTmp), 0);
                    writeFileName = newFile.getFileName();
                }
            }
        }
        if(null != str) {
            try {
                FileHelper.saveToSDCard(writeFileName, str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
