/*
 * Builds the column mapping of an entity class once by reflection and caches it for all databases.
 * DbUtils reads tableName, id and columnMap from it to create tables, write values and fill
 * fetched entities.
 */
package com.common.lib.database.table;

import com.common.lib.database.DbUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * How an entity class maps onto its table: the table name (from the Table annotation, else the
 * class name), one column per instance field of a storable type, its own and inherited, and the
 * id column, the field named "id" or "_id".
 */
public class Table {
    /**
     * Keyed by class; every read and fill goes through the synchronized get.
     */
    private static final HashMap<Class<?>, Table> tables = new HashMap<>();

    public final String tableName;
    public final Field id;
    /**
     * Insertion order sets the column order of CREATE TABLE and of written values: the class's own
     * fields come first, then each superclass's.
     */
    public final LinkedHashMap<String, Field> columnMap = new LinkedHashMap<>();

    private Table(Class<?> entityType) {
        com.common.lib.database.annotation.Table annotation =
                entityType.getAnnotation(com.common.lib.database.annotation.Table.class);
        // Without the annotation, com.example.User gives the table name com_example_User.
        tableName = annotation != null ? annotation.name() : entityType.getName().replace('.', '_');
        Field idField = null;
        // Walks from the class up to Object; a field name a subclass has already taken hides the
        // superclass's field of that name.
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static fields, transient fields and fields of types that columnType rejects are
                // not stored.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || columnType(field.getType()) == null || columnMap.containsKey(field.getName())) {
                    continue;
                }
                // Made accessible so that private fields can be read and written.
                field.setAccessible(true);
                columnMap.put(field.getName(), field);
                if ("id".equals(field.getName()) || "_id".equals(field.getName())) {
                    // If both names occur, the last one the walk meets becomes the id; with
                    // neither, id stays null.
                    idField = field;
                }
            }
        }
        id = idField;
    }

    /**
     * The mapping is the same for every database, so db may be null.
     */
    public static synchronized Table get(DbUtils db, Class<?> entityType) {
        // Built on first use per class, under the class lock that guards the cache.
        Table table = tables.get(entityType);
        if (table == null) {
            table = new Table(entityType);
            tables.put(entityType, table);
        }
        return table;
    }

    /**
     * The SQLite type a field of this class is stored as, or null if it isn't stored.
     */
    public static String columnType(Class<?> type) {
        // Every primitive and boxed integer type, and boolean, maps to INTEGER; char and any other
        // type return null, so those fields are skipped.
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return type == byte[].class ? "BLOB" : null;
    }
}
