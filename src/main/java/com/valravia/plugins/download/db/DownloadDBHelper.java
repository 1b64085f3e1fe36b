/*
 * Defines the SQLite schema for the download database file bj_download.db, at version 2. The file
 * holds two tables, download_task and downloading_task, with identical columns. SQLiteOpenHelper
 * calls onCreate for a fresh file, which creates both tables. It calls onUpgrade for a file stored
 * at a lower version, which adds only downloading_task.
 */
package com.valravia.plugins.download.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载数据库帮助类
 */
public class DownloadDBHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, for any device whose
     * stored database version is lower.
     */
    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "bj_download.db";
    /**
     * LONG is not a type SQLite knows, so by its affinity rules these columns get NUMERIC
     * affinity, which still stores whole byte counts as integers.
     */
    private static final String DB_SQL_CREATE =
            "CREATE TABLE download_task(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "taskId TEXT, " +
            "totalSize LONG, " +
            "completeSize LONG, " +
            "state INTEGER , " +
            "message TEXT , " +
            "object TEXT , " +
            "cla BLOB , " +
            "path TEXT , " +
            "user TEXT , " +
            "title TEXT , " +
            "confusion BLOB )";
    /**
     * Same column set as download_task but a separate table, so rows can sit in one table without
     * touching the other.
     */
    private static final String DB_SQL_DOWNLOAD_CREATE =
            "CREATE TABLE downloading_task(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "taskId TEXT, " +
                    "totalSize LONG, " +
                    "completeSize LONG, " +
                    "state INTEGER , " +
                    "message TEXT , " +
                    "object TEXT , " +
                    "cla BLOB , " +
                    "path TEXT , " +
                    "user TEXT , " +
                    "title TEXT , " +
                    "confusion BLOB )";

    public DownloadDBHelper(Application application) {
        // Nothing is opened here; the file is created or upgraded on the first getWritableDatabase
        // call.
        super(application, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DB_SQL_CREATE);
        sqLiteDatabase.execSQL(DB_SQL_DOWNLOAD_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // The switch is on the target version, so a version-1 database opened as version 2
            // gains downloading_task while download_task keeps its rows.
            switch (newVersion) {
                case 2:
                    sqLiteDatabase.execSQL(DB_SQL_DOWNLOAD_CREATE);
                    break;
                default:
                    break;
            }
        }
    }
}
