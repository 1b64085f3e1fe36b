/*
 * Holds one process-wide manager that owns the download database helper and two DAO objects.
 * getInstance builds it on the first call with double-checked locking on Downloader.class. The
 * constructor stores the helper in a static field and opens the database once, so tables exist
 * before the DAOs are made. openDatabase is static, and getInstance must run first because
 * dbHelper is null until then.
 */
package com.valravia.plugins.download.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.valravia.plugins.download.DownloadTaskDao;
import com.valravia.plugins.download.Downloader;
import com.valravia.plugins.download.DownloadingTaskDao;

/**
 * Dao管理类
 */

public class DownloadDaoManager {
    private static final String TAG = "DownloadDaoManager";
    private Application context;
    private DownloadTaskDao downloadTaskDao;
    private DownloadingTaskDao downloadingTaskDao;

    private static DownloadDBHelper dbHelper;
    /**
     * The Application passed in is used only on the first call; later calls get the existing
     * instance whatever they pass.
     */
    public static DownloadDaoManager getInstance(Application application){
        if (daoManager == null) {
            synchronized (Downloader.class) {
                if (daoManager == null) {
                    daoManager = new DownloadDaoManager(application);
                }
            }
        }
        return daoManager;
    }

    private static DownloadDaoManager daoManager;

    /**
     * 初始化数据库帮助类
     */
    private DownloadDaoManager(Application context) {
        this.context = context;
        // Must be assigned before openDatabase, which is static and reads this field.
        dbHelper = new DownloadDBHelper(this.context);
        // Opening here runs DownloadDBHelper's onCreate or onUpgrade once, up front.
        this.openDatabase();
        downloadTaskDao = new DownloadTaskDao();
        downloadingTaskDao = new DownloadingTaskDao();
    }

    /**
     * Synchronized on the class; SQLiteOpenHelper hands back the same cached open database on
     * repeated calls. Calling this before getInstance throws NullPointerException.
     */
    public static synchronized SQLiteDatabase openDatabase() {
        SQLiteDatabase sqLiteDatabase;
        //打开数据库，如果存在则直接打开，不存在则创建数据库
        sqLiteDatabase = dbHelper.getWritableDatabase();
        return sqLiteDatabase;
    }

    public DownloadTaskDao getDao() {
        return downloadTaskDao;
    }

    public DownloadingTaskDao getDownloadingTaskDao() {
        return downloadingTaskDao;
    }

}
