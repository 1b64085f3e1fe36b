/*
 * Connects the Hubble database to greenDAO. The constructor registers MessageDao, which puts its
 * config into daoConfigMap. Each newSession passes that map to a DaoSession, which builds the DAO
 * from it. DevOpenHelper opens the SQLite file and creates or recreates the MESSAGE table.
 */
package com.valravia.hubble.sdk.model;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO master of the Hubble database (schema 1, table MESSAGE), in the generator's form.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes DevOpenHelper run onUpgrade on existing databases, and onUpgrade
     * wipes the table.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MessageDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session identity scope: within one session, loading the same id twice returns the same
        // Message object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the table on first use; an upgrade drops and recreates it (queued events are lost).
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is used because onCreate only runs when the database is new, so the table
            // cannot exist yet.
            MessageDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            MessageDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
