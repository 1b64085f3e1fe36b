/*
 * Opens one SQLite database per name and maps entity objects to rows through Table, which reads
 * each class's fields once and caches the mapping. Writes turn an entity into ContentValues. Reads
 * build a fresh instance per row and fill its fields by reflection. Selector and WhereBuilder
 * supply a query's WHERE, ORDER BY and bound arguments. Only saveOrUpdate creates a table; the
 * other calls check sqlite_master first and do nothing or return empty when the table is missing.
 * List calls go through inTransaction, which wraps them in one transaction only when that is
 * configured.
 */
package com.common.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.common.lib.database.exception.DbException;
import com.common.lib.database.sqlite.Selector;
import com.common.lib.database.sqlite.WhereBuilder;
import com.common.lib.database.table.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small ORM over one SQLite database: entities are stored in the tables that Table maps them
 * to, each table is created on its first write, and every value goes in as a parameter.
 */
public class DbUtils {
    private static final String TAG = "DbUtils";
    /**
     * One live instance per database name; create and close both guard this map with the class
     * lock.
     */
    private static final HashMap<String, DbUtils> daos = new HashMap<>();

    private final String dbName;
    private final SQLiteDatabase database;
    /**
     * When set, each statement built here is logged at debug level before it runs.
     */
    private boolean debug = false;
    private boolean allowTransaction = false;

    private DbUtils(Context context, String dbName, int version, DbUpgradeListener listener) {
        this.dbName = dbName;
        // Opened through the application context, so the handle does not hold on to the caller's
        // context.
        database = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        int oldVersion = database.getVersion();
        // Example: a database stored at version 1 and opened with version 2 calls onUpgrade(this,
        // 1, 2) and then stores 2. A new file reads 0, so it only gets the version, with no
        // callback.
        if (oldVersion != version) {
            if (oldVersion != 0 && listener != null) {
                // The listener gets this instance before create has put it in the map, so it has
                // to work through its db argument.
                listener.onUpgrade(this, oldVersion, version);
            }
            database.setVersion(version);
        }
    }

    /**
     * Uses version 1 and no listener, so no upgrade callback can run.
     */
    public static DbUtils create(Context context, String dbName) {
        return create(context, dbName, 1, null);
    }

    /**
     * One open instance per database name; a closed one is opened again.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils dao = daos.get(dbName);
        // An instance whose database was closed, by close or any other way, is replaced by a new
        // one.
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(context, dbName, dbVersion, listener);
            daos.put(dbName, dao);
        }
        return dao;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * With transactions allowed, each call that writes a list writes it all or nothing.
     */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /**
     * Takes the same class lock as the static create, so a close cannot interleave with a lookup.
     */
    public void close() {
        synchronized (DbUtils.class) {
            // Only unmaps itself, so closing an old instance leaves a newer one for the same name
            // in place.
            if (daos.get(dbName) == this) {
                daos.remove(dbName);
            }
        }
        database.close();
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?";
        // The name is bound as a parameter, not spliced into the SQL; getting the Table also
        // builds and caches the mapping.
        return queryLong(sql, new String[]{Table.get(this, entityType).tableName}) > 0;
    }

    /**
     * Inserts the entity, or replaces the row with its id when the id is set; a new row's id is
     * written back into the entity.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            Table table = Table.get(this, entity.getClass());
            // The only place a table is created, from the Table's columns.
            createTableIfNotExist(table);
            ContentValues values = toValues(entity, table, null);
            // An unset id is left out so SQLite assigns one; a set id makes the insert replace the
            // row with that id.
            if (table.id != null && !idIsSet(table.id.get(entity))) {
                values.remove(table.id.getName());
            }
            debugSql("INSERT OR REPLACE INTO " + table.tableName + " " + values);
            long rowId = database.insertWithOnConflict(quote(table.tableName), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // The Android insert call returns -1 when it fails without throwing.
            if (rowId == -1) {
                throw new DbException(new IllegalStateException("insert into " + table.tableName + " failed"));
            }
            // The id is still unset here, so the new row id is written into the entity: an entity
            // with id 0 that gets row 5 ends with id 5.
            if (table.id != null && !idIsSet(table.id.get(entity))) {
                setNumber(table.id, entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(final List<?> entities) throws DbException {
        inTransaction(new Job() {
            @Override
            public void run() throws DbException {
                // Each call still checks and creates its own table; a failure stops the loop at
                // that entity.
                for (Object entity : entities) {
                    saveOrUpdate(entity);
                }
            }
        });
    }

    /**
     * Writes the given columns (all of them when none are given) into the row with the entity's
     * id.
     */
    public void update(Object entity, String... columns) throws DbException {
        try {
            Table table = Table.get(this, entity.getClass());
            // Without the table no row can match, so nothing is written and no error is raised.
            if (!tableIsExist(entity.getClass())) {
                return;
            }
            // Columns are named by field name; an empty list means all of them.
            ContentValues values = toValues(entity, table, columns);
            // The id is only used to find the row and is never overwritten.
            values.remove(table.id.getName());
            debugSql("UPDATE " + table.tableName + " SET " + values);
            // The id is bound as text, so 42 binds "42"; if no row has that id, nothing is
            // updated.
            database.update(quote(table.tableName), values, quote(table.id.getName()) + " = ?",
                    new String[]{String.valueOf(table.id.get(entity))});
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void updateAll(final List<?> entities, final String... columns) throws DbException {
        inTransaction(new Job() {
            @Override
            public void run() throws DbException {
                for (Object entity : entities) {
                    update(entity, columns);
                }
            }
        });
    }

    /**
     * The first row the selector finds, or null when there is none or no table yet.
     */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        // Asks the database for a single row with LIMIT 1.
        List<T> list = query(selector, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The rows the selector finds; empty when there is no table yet.
     */
    public <T> List<T> findAll(Selector selector) throws DbException {
        // A limit of -1 leaves out the LIMIT clause.
        return query(selector, -1);
    }

    public long count(Selector selector) throws DbException {
        Table table = Table.get(this, selector.getEntityType());
        if (!tableIsExist(selector.getEntityType())) {
            return 0;
        }
        WhereBuilder where = selector.getWhereBuilder();
        // Uses the same WHERE text and arguments as a find with this selector, so the count
        // matches the size of findAll's result.
        return queryLong("SELECT COUNT(*) FROM " + quote(table.tableName) + whereSql(where), where.getArgs());
    }

    /**
     * Deletes the rows with these entities' ids.
     */
    public void deleteAll(final List<?> entities) throws DbException {
        inTransaction(new Job() {
            @Override
            public void run() throws DbException {
                for (Object entity : entities) {
                    // The table comes from each entity's own class, so one list may mix entity
                    // types; each row is matched by its id value.
                    Table table = Table.get(DbUtils.this, entity.getClass());
                    try {
                        delete(entity.getClass(), WhereBuilder.b(table.id.getName(), "=", table.id.get(entity)));
                    } catch (IllegalAccessException e) {
                        throw new DbException(e);
                    }
                }
            }
        });
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    /**
     * Deletes the rows that match; a null clause deletes them all.
     */
    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        // A null builder and an empty builder both become a null clause, which deletes every row.
        String clause = where == null || where.getSql().isEmpty() ? null : where.getSql();
        debugSql("DELETE FROM " + Table.get(this, entityType).tableName + " WHERE " + clause);
        try {
            // Arguments are passed only with a clause, because a null clause has no placeholders.
            database.delete(quote(Table.get(this, entityType).tableName), clause, clause == null ? null : where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * A limit above 0 adds LIMIT; 0 or less reads all rows.
     */
    private <T> List<T> query(Selector selector, int limit) throws DbException {
        List<T> result = new ArrayList<>();
        Table table = Table.get(this, selector.getEntityType());
        if (!tableIsExist(selector.getEntityType())) {
            return result;
        }
        WhereBuilder where = selector.getWhereBuilder();
        // Example: where("age", ">", 18) with orderBy("age", true) and limit 1 gives SELECT * FROM
        // the quoted table name WHERE "age" > ? ORDER BY "age" DESC LIMIT 1, with the argument
        // "18".
        String sql = "SELECT * FROM " + quote(table.tableName) + whereSql(where)
                + (selector.getOrderBy() != null ? " ORDER BY " + selector.getOrderBy() : "")
                + (limit > 0 ? " LIMIT " + limit : "");
        debugSql(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, where.getArgs());
            // Rows come in the order SQLite returns them, which is fixed only when an ORDER BY was
            // given.
            while (cursor.moveToNext()) {
                result.add(this.<T>fromCursor(cursor, selector.getEntityType(), table));
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            // The cursor is closed on success and on failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T> T fromCursor(Cursor cursor, Class<?> entityType, Table table) throws Exception {
        // Any no-argument constructor works, a private one included, because it is made
        // accessible.
        Constructor<?> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object entity = constructor.newInstance();
        for (Map.Entry<String, Field> column : table.columnMap.entrySet()) {
            int index = cursor.getColumnIndex(column.getKey());
            // A column missing from the result, or a NULL value, leaves the field as the
            // constructor set it.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Field field = column.getValue();
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else if (type == boolean.class || type == Boolean.class) {
                // Booleans are stored as 0 and 1, so any non-zero value reads as true.
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else {
                // The remaining integer types are narrowed by setNumber.
                setNumber(field, entity, cursor.getLong(index));
            }
        }
        return (T) entity;
    }

    private ContentValues toValues(Object entity, Table table, String[] columns) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> column : table.columnMap.entrySet()) {
            // With a column list, only the named columns are put; names must match field names
            // exactly.
            if (columns != null && columns.length > 0 && !contains(columns, column.getKey())) {
                continue;
            }
            Object value = column.getValue().get(entity);
            // A null field writes NULL, so update can clear a column.
            if (value == null) {
                values.putNull(column.getKey());
            } else if (value instanceof Boolean) {
                // Booleans become 1 or 0, which matches what fromCursor reads back.
                values.put(column.getKey(), (Boolean) value ? 1 : 0);
            } else if (value instanceof byte[]) {
                values.put(column.getKey(), (byte[]) value);
            } else if (value instanceof Float || value instanceof Double) {
                // Floats are widened to double; other numbers go in as long.
                values.put(column.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column.getKey(), ((Number) value).longValue());
            } else {
                // Table maps only numbers, booleans, byte[] and String, so the value left here is
                // a String.
                values.put(column.getKey(), (String) value);
            }
        }
        return values;
    }

    private void createTableIfNotExist(Table table) throws DbException {
        // Each column gets the type columnType gives, in columnMap order; an int field id and a
        // String field name give ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.tableName)).append(" (");
        boolean first = true;
        for (Map.Entry<String, Field> column : table.columnMap.entrySet()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            String type = Table.columnType(column.getValue().getType());
            sql.append(quote(column.getKey())).append(' ').append(type);
            // Compared by identity with the Field that Table chose as the id.
            if (column.getValue() == table.id) {
                // Only an INTEGER id can be AUTOINCREMENT; an id of any other type is a plain
                // PRIMARY KEY.
                sql.append("INTEGER".equals(type) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        debugSql(sql.toString());
        try {
            // IF NOT EXISTS lets this run on every save; a table that already exists keeps its
            // columns even if the class has changed since.
            database.execSQL(sql.toString());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private long queryLong(String sql, String[] args) throws DbException {
        debugSql(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, args);
            // An empty result gives 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void inTransaction(Job job) throws DbException {
        // Without transactions the job runs directly, so rows written before a failure stay
        // written.
        if (!allowTransaction) {
            job.run();
            return;
        }
        database.beginTransaction();
        try {
            job.run();
            // Reached only when the job finished without throwing; otherwise endTransaction rolls
            // everything back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private static String whereSql(WhereBuilder where) {
        // Adds the WHERE keyword only when the builder has terms.
        return where.getSql().isEmpty() ? "" : " WHERE " + where.getSql();
    }

    private static String quote(String name) {
        // Names are wrapped in double quotes, so SQL keywords can be used as table or column
        // names.
        return '"' + name + '"';
    }

    private static boolean contains(String[] columns, String name) {
        for (String column : columns) {
            if (column.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean idIsSet(Object id) {
        // Null or a numeric 0 counts as unset and any other value counts as set: a Long 0 is
        // unset, a 7 is set.
        return id != null && !(id instanceof Number && ((Number) id).longValue() == 0);
    }

    private static void setNumber(Field field, Object entity, long value) throws IllegalAccessException {
        Class<?> type = field.getType();
        // Narrows by cast, so a value outside the field's range wraps: 300 put into a byte field
        // reads back as 44.
        if (type == int.class || type == Integer.class) {
            field.set(entity, (int) value);
        } else if (type == short.class || type == Short.class) {
            field.set(entity, (short) value);
        } else if (type == byte.class || type == Byte.class) {
            field.set(entity, (byte) value);
        } else if (type == long.class || type == Long.class) {
            field.set(entity, value);
        }
    }

    /**
     * Lets inTransaction run a body that may throw the checked DbException.
     */
    private interface Job {
        void run() throws DbException;
    }

    /**
     * Called from the constructor only when an existing database's stored version differs from the
     * one requested.
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
