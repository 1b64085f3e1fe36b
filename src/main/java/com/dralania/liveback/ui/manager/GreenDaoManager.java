/*
 * Opens the replay database file on first use through LiveBackOpenHelper and keeps one DaoSession
 * for all callers, replacing it when the database under it has been closed. setContext must be
 * called before the first getDaoSession, because the helper is built from the stored context.
 */
package com.dralania.liveback.ui.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralania.liveback.ui.greendao.gen.DaoMaster;
import com.dralania.liveback.ui.greendao.gen.DaoSession;
import com.dralania.liveback.ui.greendao.helper.LiveBackOpenHelper;

/**
 * One session on the replay's database (play history and marks), opened on first use and again
 * if it was closed.
 */
public class GreenDaoManager {
    private static final String DB_NAME = "liveback.db";
    private static GreenDaoManager instance;
    private Context context;
    private DaoSession daoSession;

    public static synchronized GreenDaoManager getInstance() {
        if (instance == null) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public synchronized DaoSession getDaoSession() {
        // The raw database is a platform SQLiteDatabase because the session was built from
        // getWritableDb. A closed one causes a new helper, database and session, but sessions
        // handed out earlier stay bound to the closed database.
        if (daoSession == null || !((SQLiteDatabase) daoSession.getDatabase().getRawDatabase()).isOpen()) {
            daoSession = new DaoMaster(new LiveBackOpenHelper(context, DB_NAME).getWritableDb()).newSession();
        }
        return daoSession;
    }
}
