/*
 * Keeps download records for videos in a SQLite table "downloadinfo" inside a database file on
 * external storage, and mirrors them in a static in-memory map keyed by sectionId. init must run
 * first: it stores the Context that openDatabase needs to copy the bundled raw database on first
 * use, then loads every row into the map. Each query, insert, update or delete opens its own
 * database handle and closes it when done. Callers change the map through add, update and remove;
 * saveData writes only progress, status and dataLong back to the table, and initService turns each
 * cached record into a DownloadItem queued on the download service.
 */
package com.nortaro.koalapass.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.nortaro.koalapass.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownLoadDb {
    /**
     * In-memory cache of records keyed by sectionId, so a later put with the same sectionId
     * replaces the earlier record. Most methods that touch it lock on the map itself.
     */
    private static Map<String,DownLoadInfo> downloadInfoMap = new HashMap<>();
    /**
     * Filled by removeDownloadInfo with each removed record; it can hold null when the removed id
     * had no cached entry.
     */
    private static List<DownLoadInfo> deleteList = new ArrayList<DownLoadInfo>();
    /**
     * Set by init. openDatabase reads the raw resource through it only when the database file does
     * not exist yet, so calling openDatabase before init in that case throws inside the try and
     * returns null.
     */
    private static Context context;
    private static SQLiteOpenHelper sqLiteOpenHelper;

    /**
     * Handle opened by init. The other methods open a fresh handle each time rather than reusing
     * this one.
     */
    public static SQLiteDatabase basedb;
    /** 数据库文件路径 **/
    private static final String DATABASE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/koala";
    /** 数据库文件名 **/
    private static final String DATABASE_FILENAME = "koala.db";
    private String rootDirectory = "/data/data/CrazyNovelV1_0.com/data/";
    /** 表名 **/
    private static final String DOWNLOADINFO = "downloadinfo";

    /**
     * Returns a new handle on koala.db, or null if any step throws. The caller owns the handle and
     * must close it.
     */
    public static SQLiteDatabase openDatabase() {
        SQLiteDatabase result = null;
        try {
            String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
            File dir = new File(DATABASE_PATH);
            if (!dir.exists()) {
                // mkdir creates only the last folder, which is enough here because the external
                // storage root already exists.
                dir.mkdir();
            }
            // On first use the raw resource is copied byte for byte, so the database starts with
            // the table already in place instead of being empty.
            if (!(new File(databaseFilename)).exists()) {
                InputStream is = context.getResources().
                        openRawResource(R.raw.koala);
                FileOutputStream fos = new FileOutputStream(databaseFilename);
                // Copies in chunks of 7168 bytes. The loop ends when read returns -1 at the end of
                // the stream.
                byte[] buffer = new byte[7168];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }

            // The file exists by this point, so this opens the copied database instead of creating
            // a blank one.
            result = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
        } catch (Exception e) {
            // The error is only printed and result stays null, so every caller checks for null
            // before use.
            e.printStackTrace();
        }
        return result;
    }

    public static void init(Context context) {
        DownLoadDb.context = context;
        basedb = openDatabase();
        // The cache is filled only when the database opened. Otherwise the map stays as it was and
        // later calls run with an empty cache.
        if (basedb != null) {
            reloadData();
        }

    }

    /**
     * Works on a copy of the map values, built while holding the map lock. Each record becomes a
     * DownloadItem made from its sectionId and downLoadPath, carries over its progress, and is
     * appended to the service's downLoadList.
     */
    public static void initService(Context context) {
        synchronized (downloadInfoMap) {
            List<DownLoadInfo> list = new ArrayList<>(downloadInfoMap.values());
            for (DownLoadInfo downloadInfo : list) {
                DownloadItem downloadItem = new DownloadItem(downloadInfo.getSectionId(), downloadInfo.getDownLoadPath());
                downloadItem.setProgress(downloadInfo.getProgress());
                DownloadThService.getService(context).downLoadList.add(downloadItem);
            }
        }
    }


    /**
     * Reads the row the cursor currently points at into a new DownLoadInfo, looking up each column
     * by name. It does not move the cursor, so the calling loop must advance it.
     */
    private static DownLoadInfo buildDownloadInfo(Cursor cursor) throws ParseException {
        synchronized (downloadInfoMap) {
            DownLoadInfo downloadInfo = new DownLoadInfo();
            downloadInfo.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
            downloadInfo.setCourseTitle(cursor.getString(cursor.getColumnIndex("courseTitle")));
            downloadInfo.setGroupTitle(cursor.getString(cursor.getColumnIndex("groupTitle")));
            downloadInfo.setDataLong(cursor.getLong(cursor.getColumnIndex("dataLong")));
            downloadInfo.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
            downloadInfo.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
            downloadInfo.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
            downloadInfo.setLoadConunt(cursor.getInt(cursor.getColumnIndex("loadConunt")));
            downloadInfo.setCountData(cursor.getLong(cursor.getColumnIndex("countData")));
            downloadInfo.setChapterId(cursor.getString(cursor.getColumnIndex("chapterId")));
            downloadInfo.setChildTitle(cursor.getString(cursor.getColumnIndex("childTitle")));
            downloadInfo.setCcid(cursor.getString(cursor.getColumnIndex("ccid")));
            downloadInfo.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
            downloadInfo.setIsDownload(cursor.getString(cursor.getColumnIndex("isDownload")));
            downloadInfo.setIsOver(cursor.getString(cursor.getColumnIndex("isOver")));
            downloadInfo.setDemo(cursor.getString(cursor.getColumnIndex("demo")));
            downloadInfo.setTeacherName(cursor.getString(cursor.getColumnIndex("teacherName")));
            downloadInfo.setCover(cursor.getString(cursor.getColumnIndex("cover")));
            downloadInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
            downloadInfo.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
            downloadInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            downloadInfo.setProgressText(cursor.getString(cursor.getColumnIndex("progressText")));
            downloadInfo.setCsort(cursor.getString(cursor.getColumnIndex("csort")));
            downloadInfo.setSsort(cursor.getString(cursor.getColumnIndex("ssort")));
            downloadInfo.setDemo(cursor.getString(cursor.getColumnIndex("demo")));
            return downloadInfo;
        }
    }

    /**
     * Replaces the cache with the full table contents. Rows that share a sectionId collapse to the
     * last one read, because each put overwrites the previous entry.
     */
    private static void reloadData() {
        loadCompleteInfoMap.clear();
        synchronized (loadCompleteInfoMap) {
            SQLiteDatabase db = openDatabase();
            if (db != null) {
                Cursor cursor = null;
                try {
                    String sql = "SELECT * FROM ".concat(DOWNLOADINFO);
                    cursor = db.rawQuery(sql, null);
                    // The cache is cleared only after rawQuery succeeds, so a failed query leaves
                    // the old cache in place.
                    downloadInfoMap.clear();
                    // On an empty result isAfterLast is already true after moveToFirst, so the
                    // loop body never runs and the map stays empty.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        try {
                            DownLoadInfo downloadInfo = buildDownloadInfo(cursor);
                            downloadInfoMap.put(downloadInfo.getSectionId(), downloadInfo);
                        } catch (ParseException e) {
                            // A row that fails to build is logged and skipped, and the loop goes
                            // on to the next row.
                            Log.e("test2", e.getMessage());
                        }
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    Log.e("test2", e.getMessage());
                } finally {
                    // The finally block closes the cursor and the handle even when the query or a
                    // row fails.
                    if (cursor != null)
                        cursor.close();
                    if (db != null)
                        db.close();
                }
            }
        }
    }

    /**
     * Cleared at the start of reloadData. The getter hands out this same map, not a copy, so
     * changes made by callers are seen here.
     */
    private static Map<String,DownLoadInfo> loadCompleteInfoMap = new HashMap<>();
    public static Map<String,DownLoadInfo> getLoadCompleteInfo() {
        if (loadCompleteInfoMap != null) {
            return loadCompleteInfoMap;
        }
        return null;
    }


    /**
     * 根据课程ID查询
     *
     * @param courseId
     */
    public static List<DownLoadInfo> searchByCourseId(String courseId) {
        // Reads straight from the table, not the cache. A fresh list is returned each time, and it
        // is empty when the database cannot be opened or the query throws.
        List<DownLoadInfo> list = new ArrayList<>();
        synchronized (list) {
            SQLiteDatabase db = openDatabase();
            if (db != null) {
                Cursor cursor = null;
                try {
                    // courseId is passed as a bound argument rather than joined into the SQL text.
                    cursor = db.query(DOWNLOADINFO, null, "courseId=?", new String[]{courseId}, null, null, null);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        try {
                            DownLoadInfo downloadInfo = buildDownloadInfo(cursor);
                            list.add(downloadInfo);
                        } catch (ParseException e) {
                            Log.e("test2", e.getMessage());
                        }
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    Log.e("test2", e.getMessage());
                } finally {
                    if (cursor != null)
                        cursor.close();
                    if (db != null)
                        db.close();
                }
            }
        }
        return list;
    }

    /**
     * 根据视频下载状态，课程ID查出课程下对应的视频
     *
     * @param courseId 课程Id
     * @param states   视频状态
     */
    public static List<DownLoadInfo> searchByCourseIdfinish(String courseId, int states) {
        // Same read loop as searchByCourseId, with rows limited to one course and one status.
        List<DownLoadInfo> list = new ArrayList<>();
        synchronized (list) {
            SQLiteDatabase db = openDatabase();
            if (db != null) {
                Cursor cursor = null;
                try {
                    // states is turned into a string bind argument, for example 2 becomes "2".
                    cursor = db.query(DOWNLOADINFO, null, "courseId=? and status=?", new String[]{courseId, "" + states}, null, null, null);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        try {
                            DownLoadInfo downloadInfo = buildDownloadInfo(cursor);
                            list.add(downloadInfo);
                        } catch (ParseException e) {
                            Log.e("test2", e.getMessage());
                        }
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    Log.e("test2", e.getMessage());
                } finally {
                    if (cursor != null)
                        cursor.close();
                    if (db != null)
                        db.close();
                }

            }
        }
        return list;
    }


    /**
     * 根据章节ID/视频下载状态查询
     *
     * @param courseId 章节Id
     * @param states   视频状态
     */

    public static List<DownLoadInfo> searchByChapterIdfinish(String courseId, int states) {
        // Same read loop, with rows limited to one chapter and one status.
        List<DownLoadInfo> list = new ArrayList<>();
        synchronized (list) {
            SQLiteDatabase db = openDatabase();
            if (db != null) {
                Cursor cursor = null;
                try {
                    // The parameter named courseId is matched against the chapterId column.
                    cursor = db.query(DOWNLOADINFO, null, "chapterId=? and status=?", new String[]{courseId, "" + states}, null, null, null);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        try {
                            DownLoadInfo downloadInfo = buildDownloadInfo(cursor);
                            list.add(downloadInfo);
                        } catch (ParseException e) {
                            Log.e("test2", e.getMessage());
                        }
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    Log.e("test2", e.getMessage());
                } finally {
                    if (cursor != null)
                        cursor.close();
                    if (db != null)
                        db.close();
                }

            }
        }
        return list;
    }

    /**
     * 根据视频课程的状态进行查找
     *
     * @param states 下载状态
     * @return 对应下载状态的视频列表
     */
    public static List<DownLoadInfo> searchByStates(int states) {
        // Returns every row whose status equals states, across all courses. The result is an empty
        // list if none match.
        List<DownLoadInfo> list = new ArrayList<>();
        synchronized (list) {
            SQLiteDatabase db = openDatabase();
            if (db != null) {
                Cursor cursor = null;
                try {
                    cursor = db.query(DOWNLOADINFO, null, "status=?", new String[]{"" + states}, null, null, null);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        try {
                            DownLoadInfo downloadInfo = buildDownloadInfo(cursor);
                            list.add(downloadInfo);
                        } catch (ParseException e) {
                            Log.e("test2", e.getMessage());
                        }
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    Log.e("test2", e.getMessage());
                } finally {
                    if (cursor != null)
                        cursor.close();
                    if (db != null)
                        db.close();
                }

            }
        }
        return list;
    }

    /**
     * 根据视频ID进行查找数据
     *
     * @param sectionId 视频Id
     */
    public static List<DownLoadInfo> searchBySessionId(String sectionId) {
        // Although sectionId is the cache key, the table lookup can return more than one row, so
        // the result is a list.
        List<DownLoadInfo> list = new ArrayList<>();
        synchronized (list) {
            SQLiteDatabase db = openDatabase();
            if (db != null) {
                Cursor cursor = null;
                try {
                    cursor = db.query(DOWNLOADINFO, null, "sectionId=?", new String[]{sectionId}, null, null, null);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        try {
                            DownLoadInfo downloadInfo = buildDownloadInfo(cursor);
                            list.add(downloadInfo);
                        } catch (ParseException e) {
                            Log.e("test2", e.getMessage());
                        }
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    Log.e("test2", e.getMessage());
                } finally {
                    if (cursor != null)
                        cursor.close();
                    if (db != null)
                        db.close();
                }

            }
        }
        return list;
    }


    public static void deleteDbData()
    {
        for (DownLoadInfo downloadInfo :deleteList) {

        }

    }


    /**
     * Writes every field of the record as a new row in its own transaction. The method holds a
     * lock on the record object, not on the cache.
     */
    public static void insertDbData(DownLoadInfo downloadInfo) {
        synchronized (downloadInfo) {
            SQLiteDatabase db = openDatabase();
            if (db != null) {
                db.beginTransaction(); //手动设置开始事务
                try {
                    ContentValues values = new ContentValues();
                    values.put("courseId", downloadInfo.getCourseId());
                    values.put("courseTitle", downloadInfo.getCourseTitle());
                    values.put("groupTitle", downloadInfo.getGroupTitle());
                    values.put("dataLong", downloadInfo.getDataLong());
                    values.put("chapterName", downloadInfo.getChapterName());
                    values.put("sectionId", downloadInfo.getSectionId());
                    values.put("sectionName", downloadInfo.getSectionName());
                    values.put("loadConunt", downloadInfo.getLoadConunt());
                    values.put("countData", downloadInfo.getCountData());
                    values.put("sectionId", downloadInfo.getSectionId());
                    values.put("chapterId", downloadInfo.getChapterId());
                    values.put("childTitle", downloadInfo.getChildTitle());
                    values.put("ccid", downloadInfo.getCcid());
                    values.put("videoUrl", downloadInfo.getVideoUrl());
                    values.put("isDownload", downloadInfo.getIsDownload());
                    values.put("isOver", downloadInfo.getIsOver());
                    values.put("demo", downloadInfo.getDemo());
                    values.put("teacherName", downloadInfo.getTeacherName());
                    values.put("cover", downloadInfo.getCover());
                    values.put("downLoadPath", downloadInfo.getDownLoadPath());
                    values.put("progress", downloadInfo.getProgress());
                    values.put("status", downloadInfo.getStatus());
                    values.put("progressText", downloadInfo.getProgressText());
                    values.put("csort", downloadInfo.getCsort());
                    values.put("ssort", downloadInfo.getSsort());
                    values.put("demo", downloadInfo.getDemo());
                    // insert reports a failed row by returning -1 rather than throwing, so the
                    // transaction is still marked successful in that case.
                    db.insert(DOWNLOADINFO, null, values);
                    db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                } catch (Exception e) {
                } finally {
                    db.endTransaction(); //处理完成
                }
                // The handle is closed only after endTransaction has committed or rolled back.
                db.close();
            }
        }
    }


    /**
     * 保存所有修改数据
     */
    public static void saveData() {
        // Writes progress, status and dataLong from each cached record to the row with the same
        // sectionId, all inside one transaction. A record with no matching row updates zero rows.
        // An exception commits none of the updates.
        SQLiteDatabase db = openDatabase();
        if (db != null) {
            db.beginTransaction(); //手动设置开始事务
            try {
                Collection<DownLoadInfo> collection = downloadInfoMap.values();
                Iterator<DownLoadInfo> iterator = collection.iterator();
                while (iterator.hasNext()) {
                    DownLoadInfo downloadInfo = iterator.next();
                    ContentValues values = new ContentValues();
                    values.put("progress", downloadInfo.getProgress());
                    values.put("status", downloadInfo.getStatus());
                    values.put("dataLong", downloadInfo.getDataLong());
                    String[] args = {downloadInfo.getSectionId()};
                    db.update(DOWNLOADINFO, values, "sectionId = ?", args);
                }
                db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
            } catch (Exception e) {
                Log.e("test2", e.getMessage());
            } finally {
                db.endTransaction(); //处理完成
            }
            db.close();
        }
    }

    /**
     * Deletes every row with this sectionId from the table, and drops its cache entry and its
     * download service item, so the section can be downloaded again.
     */
    public static void deleteBySectionId(String sectionId){
        // Removes the record in this order: cache, then the service queue, then the table. The
        // table delete is still attempted when the service is null.
        synchronized (downloadInfoMap) {
            downloadInfoMap.remove(sectionId);
        }
        DownloadThService service = DownloadThService.getService(context);
        // getService can return null, so the queue is touched only when a service instance is
        // available.
        if (service != null) service.downLoadList.remove(service.getDownloadItem(sectionId));
        SQLiteDatabase db = openDatabase();
        if (db != null) {
            db.beginTransaction(); //手动设置开始事务
            try {
                String[] args = {sectionId};
                // Deletes every row with this sectionId, including duplicates.
                db.delete(DOWNLOADINFO,"sectionId=?",args);
                db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
            } catch (Exception e) {
                Log.e("test2", e.getMessage());
            } finally {
                db.endTransaction(); //处理完成
            }
            db.close();
        }
    }


    /**
     * Returns a new list built under the map lock, so callers can iterate it while other threads
     * change the map. The DownLoadInfo objects themselves are shared, not copied.
     */
    public static List<DownLoadInfo> getDownloadInfos() {
        synchronized (downloadInfoMap) {
            List<DownLoadInfo> list = new ArrayList<>();
            Collection<DownLoadInfo> collection = downloadInfoMap.values();
            Iterator<DownLoadInfo> iterator = collection.iterator();
            while (iterator.hasNext()) {
                DownLoadInfo downLoadInfo = iterator.next();
                list.add(downLoadInfo);
            }

            return list;
        }
    }

    /**
     * Checks by sectionId, the same key addDownloadInfo and updateDownloadInfo use.
     */
    public static boolean hasDownloadInfo(String id) {
        return downloadInfoMap.containsKey(id);
    }

    public static DownLoadInfo getDownloadInfo(String id) {
        return downloadInfoMap.get(id);
    }

    /**
     * Only the first record for a sectionId is cached and inserted into the table. Later records
     * with the same sectionId are ignored. The database insert runs while the map lock is held.
     */
    public static void addDownloadInfo(DownLoadInfo downloadInfo) {
        synchronized (downloadInfoMap) {
            if (!hasDownloadInfo(downloadInfo.getSectionId())) {
                downloadInfoMap.put(downloadInfo.getSectionId(), downloadInfo);
                insertDbData(downloadInfo);
            }
        }
    }

    /**
     * Removes the record from the cache only, so its row stays in the table and comes back on the
     * next reloadData.
     */
    public static void removeDownloadInfo(String id) {
        synchronized (downloadInfoMap) {
            DownLoadInfo downloadInfo = downloadInfoMap.remove(id);
            deleteList.add(downloadInfo);
        }
    }

    /**
     * Changes only the cache. The new values reach the table when saveData runs, and only for
     * progress, status and dataLong.
     */
    public static void updateDownloadInfo(DownLoadInfo downloadInfo) {
        synchronized (downloadInfoMap) {
            downloadInfoMap.put(downloadInfo.getSectionId(), downloadInfo);
        }
    }
}
