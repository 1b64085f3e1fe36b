/*
 * Upgrades the app's database schema by rebuilding only the PBMarkPoint table, using greenDAO's
 * generated DaoMaster.OpenHelper. When upgrading from version 1, 2 or 3, the table is dropped and
 * created again, so any stored mark points are lost. From any other old version, nothing is
 * changed.
 */
package com.dralania.liveback.ui.greendao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralania.liveback.ui.greendao.gen.DaoMaster;
import com.dralania.liveback.ui.greendao.gen.PBMarkPointDao;

import org.greenrobot.greendao.database.StandardDatabase;

public class LiveBackOpenHelper extends DaoMaster.OpenHelper {

    public LiveBackOpenHelper(Context context, String name) {
        super(context, name);
    }

    public LiveBackOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case falls through. Each of versions 1, 2 and 3 runs its own drop/create pair and
        // then breaks.
        switch (oldVersion) {
            case 1:
                // The StandardDatabase wrapper adapts Android's SQLiteDatabase to greenDAO's
                // Database type. The true flag makes the drop tolerate a missing table, and the
                // create skip a table that already exists.
                PBMarkPointDao.dropTable(new StandardDatabase(db), true);
                PBMarkPointDao.createTable(new StandardDatabase(db), true);
                break;
            case 2:
                PBMarkPointDao.dropTable(new StandardDatabase(db), true);
                PBMarkPointDao.createTable(new StandardDatabase(db), true);
                break;
            case 3:
                PBMarkPointDao.dropTable(new StandardDatabase(db), true);
                PBMarkPointDao.createTable(new StandardDatabase(db), true);
                break;
        }
    }
}
