/*
 * Opens the replay's greenDAO database and hands out sessions on it. The constructor wraps an open
 * database and registers both DAO classes, and newSession passes their configs to each DaoSession.
 * The nested OpenHelper opens the file at SCHEMA_VERSION and, on a new file, builds both tables
 * through createAllTables. A session can only use DAOs registered here, so a new table's DAO must
 * be added to createAllTables and to the constructor.
 */
package com.dralania.liveback.ui.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the replay's database, schema version 4 (greenDAO form).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same number goes to the open helper and to the master; raising it makes existing
     * database files count as needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 4;

    /**
     * ifNotExists adds IF NOT EXISTS to each statement; with false, creating a table that already
     * exists fails.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        LiveBackHistoryDao.createTable(db, ifNotExists);
        PBMarkPointDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LiveBackHistoryDao.class);
        registerDaoClass(PBMarkPointDao.class);
    }

    /**
     * The Session scope keeps one entity object per key for as long as the returned session lives.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open; upgrades are left to subclasses.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when the file is new, so the tables cannot exist yet and false is passed.
            createAllTables(db, false);
        }
    }
}
