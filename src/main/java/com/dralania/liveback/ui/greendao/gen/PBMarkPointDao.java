/*
 * Maps PBMarkPoint marks to rows of the mark table the same way the history DAO does, except that
 * both bindValues overloads share one helper, bind, which writes the eight fields in column order.
 * Properties ordinals, the CREATE column list, bind's value array and readEntity's offsets all
 * follow one order: id, videoId, position, duration, type, title, titleType, snapshotPrefix;
 * changing one means changing all four.
 */
package com.dralania.liveback.ui.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralania.liveback.ui.model.PBMarkPoint;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PBMARK_POINT" (greenDAO form).
 */
public class PBMarkPointDao extends AbstractDao<PBMarkPoint, Long> {

    public static final String TABLENAME = "PBMARK_POINT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoId = new Property(1, Long.class, "videoId", false, "VIDEO_ID");
        public final static Property Position = new Property(2, int.class, "position", false, "POSITION");
        public final static Property Duration = new Property(3, int.class, "duration", false, "DURATION");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property TitleType = new Property(6, String.class, "titleType", false, "TITLE_TYPE");
        public final static Property SnapshotPrefix = new Property(7, String.class, "snapshotPrefix", false, "SNAPSHOT_PREFIX");
    }

    public PBMarkPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Unlike the history table, no index is created; VIDEO_ID may be NULL, while POSITION and
        // DURATION may not.
        db.execSQL("CREATE TABLE " + constraint + "\"PBMARK_POINT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"VIDEO_ID\" INTEGER," +
                "\"POSITION\" INTEGER NOT NULL ," +
                "\"DURATION\" INTEGER NOT NULL ," +
                "\"TYPE\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"TITLE_TYPE\" TEXT," +
                "\"SNAPSHOT_PREFIX\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PBMARK_POINT\"");
    }

    /**
     * Exactly one of s and d is non-null, chosen by the calling overload. position and duration
     * are cast to long so they box as Long and take the bindLong branch; every other non-null
     * value is a String. Each value goes to its array index plus one, so title at index 5 binds
     * parameter 6, and a null value is skipped and stays NULL.
     */
    private static void bind(SQLiteStatement s, DatabaseStatement d, PBMarkPoint e) {
        Object[] values = {e.id, e.videoId, (long) e.position, (long) e.duration, e.type, e.title, e.titleType, e.snapshotPrefix};
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Long) {
                if (s != null) s.bindLong(i + 1, (Long) values[i]); else d.bindLong(i + 1, (Long) values[i]);
            } else if (values[i] != null) {
                if (s != null) s.bindString(i + 1, (String) values[i]); else d.bindString(i + 1, (String) values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PBMarkPoint entity) {
        // Cleared before bind because bind leaves the parameters of null fields untouched.
        stmt.clearBindings();
        bind(null, stmt, entity);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PBMarkPoint entity) {
        stmt.clearBindings();
        bind(stmt, null, entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public PBMarkPoint readEntity(Cursor cursor, int offset) {
        PBMarkPoint entity = new PBMarkPoint();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PBMarkPoint entity, int offset) {
        // A NULL videoId stays null rather than becoming 0; position and duration come from NOT
        // NULL columns and are read directly.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.videoId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.position = cursor.getInt(offset + 2);
        entity.duration = cursor.getInt(offset + 3);
        entity.type = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.title = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.titleType = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.snapshotPrefix = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }

    @Override
    protected final Long updateKeyAfterInsert(PBMarkPoint entity, long rowId) {
        // Writes the generated row id back, so the next save of the same object updates this row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(PBMarkPoint entity) {
        // Accepts a null entity, unlike hasKey below, which needs a non-null one.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(PBMarkPoint entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
