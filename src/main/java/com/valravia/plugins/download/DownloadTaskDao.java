/*
 * Stores and reads DownloadTask rows in the download_task SQLite table, keyed by the pair of
 * taskId and user. Every method is synchronized on the DAO instance and gets its handle from
 * DownloadDaoManager.openDatabase(). contentValues and cursor are mirror mappings between task
 * fields and the same eleven columns, so a new column has to be added to both. update and delete
 * call query first and only touch the database when a row exists. The list queries return null
 * rather than an empty list when nothing matches.
 */
package com.valravia.plugins.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valravia.android.bjlog.BJLog;
import com.valravia.plugins.download.db.DownloadDaoManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 已下载任务表
 */

public class DownloadTaskDao {
    /**
     * Inserts a new row without checking for an existing taskId and user pair; Downloader.add
     * makes that check before calling here.
     */
    public synchronized void add(DownloadTask task) {
        String id = "download_task";
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        // insert returns the new row id, or -1 when the insert fails, and that value is only
        // logged.
        long i = database.insert(id, null, contentValues(task));
        Log.e("d", i + "");
    }

    public synchronized void update(DownloadTask task) {
        String id = "download_task";
        // Does nothing unless a row matches both taskId and user, and updates only that row.
        if (query(task.taskId, task.user) == null) {
            return;
        }
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        // contentValues also writes taskId and user, but with the same values the where clause
        // matched on, so the key of the row does not change.
        database.update(
                id,
                contentValues(task),
                "taskId=? and user=?",
                new String[]{String.valueOf(task.taskId), task.user});
    }

    public synchronized void delete(String taskId, String user) {
        // The lookup skips the delete, and its log line, when no row matches the pair.
        if (query(taskId, user) == null) {
            return;
        }

        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        // delete returns the number of rows removed, which is what BJLog writes out.
        BJLog.e(database
                .delete("download_task",
                        "taskId=? and user=? ",
                        new String[]{taskId, user}));
    }

    /**
     * Returns the first row for the pair, or null when none matches or the read throws.
     */
    public synchronized DownloadTask query(String taskId, String user) {
        DownloadTask task = null;

        Cursor cursor = null;
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        String sqlString =
                "select * from download_task where taskId=?"
                        + " and user=?";
        try {
            // rawQuery binds its arguments as strings; a null taskId or user makes the bind throw,
            // and the empty catch turns that into a null result.
            cursor = database.rawQuery(sqlString, new String[]{taskId, user});
            // moveToFirst is false on an empty result, which leaves task null; only the first row
            // is mapped even if the pair appears more than once.
            if (cursor.moveToFirst()) {
                task = cursor(cursor);
            }
        } catch (Exception e) {

        } finally {
            // cursor is still null if rawQuery itself threw, hence the check before close.
            if (cursor != null) {
                cursor.close();
            }
        }
        return task;
    }

    /**
     * Returns every row for the user in cursor order, or null when there are none or the read
     * fails, so callers must check for null rather than for an empty list.
     */
    public synchronized List<DownloadTask> queryByUser(String user) {
        List<DownloadTask> tasks = null;
        Cursor cursor = null;
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        String sqlString =
                "select * from download_task where user=?";
        try {
            cursor = database.rawQuery(sqlString, new String[]{user});
            // The list is created only once at least one row exists; with 3 rows the loop maps
            // rows 0, 1 and 2, advancing the cursor after each.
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
     * Same pattern as queryByUser with no filter, so rows of every user are returned.
     */
    public synchronized List<DownloadTask> query() {
        List<DownloadTask> tasks = null;
        Cursor cursor = null;
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        String sqlString = "select * from download_task";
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
     * Returns the user's rows whose state equals the given value, or null when there are none.
     */
    public synchronized List<DownloadTask> query(String user, int state) {
        List<DownloadTask> tasks = null;
        Cursor cursor = null;
        SQLiteDatabase database = DownloadDaoManager.openDatabase();
        String sqlString =
                "select * from download_task where user=?"
                        + " and state=?";
        try {
            // rawQuery takes only string arguments, so state is passed as its decimal text, e.g. 2
            // becomes "2".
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
     * Builds the column map shared by add and update from the task's fields.
     */
    private ContentValues contentValues(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("taskId", task.taskId);
        values.put("totalSize", task.totalSize);
        values.put("completeSize", task.completeSize);
        values.put("state", task.state);
        values.put("message", task.message);
        // cla and confusion are byte arrays and are stored as blobs; the other values are text or
        // numbers.
        values.put("object", task.object);
        values.put("cla", task.cla);
        values.put("path", task.path);
        values.put("confusion", task.confusion);
        values.put("user", task.user);
        values.put("title", task.title);
        return values;
    }

    /**
     * Maps the cursor's current row into a new DownloadTask without moving the cursor; columns are
     * found by name, so each of these eleven names must exist in the result.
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
