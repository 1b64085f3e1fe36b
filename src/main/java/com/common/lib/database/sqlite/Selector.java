/*
 * Collects the entity class, one WhereBuilder and an ordered list of sort keys, which DbUtils
 * reads back to build and bind its query.
 */
package com.common.lib.database.sqlite;

/**
 * A query on one entity's table: a WHERE clause and the sort order.
 */
public class Selector {
    private final Class<?> entityType;
    /**
     * Starts empty, so a selector with no where call matches every row.
     */
    private WhereBuilder whereBuilder = WhereBuilder.b();
    private final StringBuilder orderBy = new StringBuilder();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * Replaces the clause; null means no condition.
     */
    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder != null ? whereBuilder : WhereBuilder.b();
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        // Replaces any earlier clause instead of adding to it; terms are combined with and on a
        // WhereBuilder.
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    /**
     * Adds a sort key after the ones already given.
     */
    public Selector orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        // Example: orderBy("age", true) followed by orderBy("name", false) gives "age" DESC,
        // "name" ASC, with each column name quoted.
        orderBy.append('"').append(columnName).append('"').append(desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    /**
     * The ORDER BY list, or null when none was given.
     */
    public String getOrderBy() {
        return orderBy.length() > 0 ? orderBy.toString() : null;
    }
}
