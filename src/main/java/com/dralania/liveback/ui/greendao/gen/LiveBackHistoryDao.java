/*
 * Maps LiveBackHistory objects to rows of the history table for greenDAO. createTable builds the
 * table and its room index, bindValues writes an entity into a prepared statement, readEntity
 * fills one from a cursor, and the key methods let greenDAO track rows by the autoincrement id.
 * All of them share one column order: Properties ordinals, bind indexes minus one and cursor
 * offsets must stay in step with the CREATE statement.
 */
package com.dralania.liveback.ui.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralania.liveback.ui.model.LiveBackHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LIVE_BACK_HISTORY" (greenDAO form).
 */
public class LiveBackHistoryDao extends AbstractDao<LiveBackHistory, Long> {

    public static final String TABLENAME = "LIVE_BACK_HISTORY";

    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the _id column; every ordinal is also the
         * column's offset from the start used by readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RoomNo = new Property(1, String.class, "roomNo", false, "ROOM_NO");
        public final static Property CourseNo = new Property(2, String.class, "courseNo", false, "COURSE_NO");
        public final static Property Position = new Property(3, int.class, "position", false, "POSITION");
        public final static Property Duration = new Property(4, int.class, "duration", false, "DURATION");
        public final static Property PlayTime = new Property(5, long.class, "playTime", false, "PLAY_TIME");
    }

    public LiveBackHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns of primitive fields are NOT NULL, which is why readEntity reads them without a
        // null check; the two text columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_BACK_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ROOM_NO\" TEXT," +
                "\"COURSE_NO\" TEXT," +
                "\"POSITION\" INTEGER NOT NULL ," +
                "\"DURATION\" INTEGER NOT NULL ," +
                "\"PLAY_TIME\" INTEGER NOT NULL );");
        // Indexes ROOM_NO, so finding the history of one room does not scan the whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LIVE_BACK_HISTORY_ROOM_NO ON \"LIVE_BACK_HISTORY\" (\"ROOM_NO\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_BACK_HISTORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveBackHistory entity) {
        // Bindings are cleared first so a reused statement never keeps a value from the previous
        // entity; a field skipped below then stays NULL.
        stmt.clearBindings();
        // A null id is left unbound, so on insert SQLite assigns the next autoincrement value,
        // which updateKeyAfterInsert then copies back.
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.roomNo != null) stmt.bindString(2, entity.roomNo);
        if (entity.courseNo != null) stmt.bindString(3, entity.courseNo);
        stmt.bindLong(4, entity.position);
        stmt.bindLong(5, entity.duration);
        stmt.bindLong(6, entity.playTime);
    }

    /**
     * Same binding for the platform statement type; the two overloads must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveBackHistory entity) {
        stmt.clearBindings();
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.roomNo != null) stmt.bindString(2, entity.roomNo);
        if (entity.courseNo != null) stmt.bindString(3, entity.courseNo);
        stmt.bindLong(4, entity.position);
        stmt.bindLong(5, entity.duration);
        stmt.bindLong(6, entity.playTime);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public LiveBackHistory readEntity(Cursor cursor, int offset) {
        LiveBackHistory entity = new LiveBackHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LiveBackHistory entity, int offset) {
        // offset is where this entity's columns begin in the cursor row; with offset 0, columns 0
        // to 5 are id, roomNo, courseNo, position, duration and playTime.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.roomNo = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.courseNo = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.position = cursor.getInt(offset + 3);
        entity.duration = cursor.getInt(offset + 4);
        entity.playTime = cursor.getLong(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(LiveBackHistory entity, long rowId) {
        // Stores the generated row id on the entity, so it counts as keyed afterwards and a later
        // save updates that row instead of inserting a new one.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(LiveBackHistory entity) {
        // getKey accepts a null entity and returns null, while hasKey below reads entity.id
        // directly and needs a non-null entity.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(LiveBackHistory entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
