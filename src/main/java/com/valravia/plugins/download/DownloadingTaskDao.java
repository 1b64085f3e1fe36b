/*
 * Persists DownloadTask rows in the downloading_task SQLite table, keyed by taskId together with
 * user. Methods are synchronized per DAO instance, and each fetches its database from
 * DownloadDaoManager.openDatabase(). contentValues and cursor map the same eleven columns in both
 * directions, so a schema change must touch both. update and delete look the row up first and
 * return early when it is absent. The list queries hand back null instead of an empty list when
 * nothing matches.
 */
package com.valravia.plugins.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valravia.plugins.download.db.DownloadDaoManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 正在下载的任务表
 */

public class DownloadingTaskDao {

    /**
     * Inserts without checking for an existing row; Downloader.add writes here only after finding
     * no download_task row for the pair.
     */
    public synchronized void add(DownloadTask task) {
        String id = "downloading_task";
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        database.insert(id, null, contentValues(task));
    }

    public synchronized void update(DownloadTask task) {
        String id = "downloading_task";
        // Requires a row matching taskId and user, and updates only that row.
        if (query(task.taskId, task.user) == null) {
            return;
        }
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        // The where clause matches on the same taskId and user that contentValues writes back, so
        // the key columns keep their values.
        database.update(
                id,
                contentValues(task),
                "taskId=? and user=?",
                new String[]{String.valueOf(task.taskId), task.user});
    }

    public synchronized void delete(String taskId, String user) {
        // With no matching row the method returns without touching the database.
        if (query(taskId, user) == null) {
            return;
        }
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        database.delete("downloading_task",
                "taskId=? and user=? ", new String[]{taskId, user});
    }

    /**
     * Returns the first row for the pair, or null when none matches; exceptions from the read are
     * caught and also give null.
     */
    public synchronized DownloadTask query(String taskId, String user) {
        DownloadTask task = null;

        Cursor cursor = null;
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        String sqlString =
                "select * from downloading_task where taskId=?" + " and user=?";
        try {
            // rawQuery binds arguments as strings; a null taskId or user makes the bind throw,
            // which ends in a null result.
            cursor = database.rawQuery(sqlString, new String[]{taskId, user});
            // moveToFirst fails on an empty result, leaving task null; later rows for the same
            // pair are never read.
            if (cursor.moveToFirst()) {
                task = cursor(cursor);
            }
        } catch (Exception e) {

        } finally {
            // cursor is null when rawQuery threw before returning, so close is guarded.
            if (cursor != null) {
                cursor.close();
            }
        }
        return task;
    }

    /**
     * Returns the user's rows in cursor order, or null when there are none or the read fails;
     * callers must handle null.
     */
    public synchronized List<DownloadTask> queryByUser(String user) {
        List<DownloadTask> tasks = null;
        Cursor cursor = null;
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        String sqlString =
                "select * from downloading_task where user=?";
        try {
            cursor = database.rawQuery(sqlString, new String[]{user});
            // The list exists only when at least one row matched; with 2 rows the loop maps row 0,
            // advances, maps row 1 and advances past the end.
            if (cursor.getCount() > 0) {
                tasks = new LinkedList<>();
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        tasks.add(cursor(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasks;
    }

    /**
     * Returns the rows of every user, with the same null result for an empty table.
     */
    public synchronized List<DownloadTask> query() {
        List<DownloadTask> tasks = null;
        Cursor cursor = null;
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        String sqlString = "select * from downloading_task";
        try {
            cursor = database.rawQuery(sqlString, null);
            if (cursor.getCount() > 0) {
                tasks = new LinkedList<>();
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        tasks.add(cursor(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasks;
    }

    /**
     * Returns the user's rows in the given state, or null when none match.
     */
    public synchronized List<DownloadTask> query(String user, int state) {
        List<DownloadTask> tasks = null;
        Cursor cursor = null;
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        String sqlString =
                "select * from downloading_task where user=?" + " and state=?";
        try {
            // The int state is bound as its decimal text, e.g. 1 becomes "1", since rawQuery
            // accepts only string arguments.
            cursor = database.rawQuery(sqlString, new String[]{user, String.valueOf(state)});
            if (cursor.getCount() > 0) {
                tasks = new LinkedList<>();
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        tasks.add(cursor(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasks;
    }

    /**
     * Builds the column map shared by add and update; taskId and user are included, so an insert
     * carries its own key.
     */
    private ContentValues contentValues(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("taskId", task.taskId);
        values.put("totalSize", task.totalSize);
        values.put("completeSize", task.completeSize);
        values.put("state", task.state);
        values.put("message", task.message);
        values.put("object", task.object);
        // cla and confusion are byte arrays and go in as blobs, while the other fields are text or
        // numbers.
        values.put("cla", task.cla);
        values.put("path", task.path);
        values.put("confusion", task.confusion);
        values.put("user", task.user);
        values.put("title", task.title);
        return values;
    }

    /**
     * Copies the cursor's current row into a new DownloadTask without moving the cursor; columns
     * are found by name, so every one of these names must be present in the result.
     */
    private DownloadTask cursor(Cursor cursor) {
        DownloadTask task = new DownloadTask();
        task.taskId = cursor.getString(cursor.getColumnIndex("taskId"));
        task.totalSize = cursor.getLong(cursor.getColumnIndex("totalSize"));
        task.completeSize = cursor.getLong(cursor.getColumnIndex("completeSize"));
        task.state = cursor.getInt(cursor.getColumnIndex("state"));
        task.message = cursor.getString(cursor.getColumnIndex("message"));
        task.object = cursor.getString(cursor.getColumnIndex("object"));
        task.cla = cursor.getBlob(cursor.getColumnIndex("cla"));
        task.path = cursor.getString(cursor.getColumnIndex("path"));
        task.confusion = cursor.getBlob(cursor.getColumnIndex("confusion"));
        task.user = cursor.getString(cursor.getColumnIndex("user"));
        task.title = cursor.getString(cursor.getColumnIndex("title"));
        return task;
    }

}
