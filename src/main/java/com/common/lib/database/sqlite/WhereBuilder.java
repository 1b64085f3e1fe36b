/*
 * Appends quoted column terms to one SQL string and their values, in the same order, to a list of
 * string arguments, so the nth ? binds the nth argument.
 */
package com.common.lib.database.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause of "column op ?" terms joined by AND; the values go in as parameters. A
 * null value with "=" or "!=" tests IS NULL or IS NOT NULL.
 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        // The first term gets no conjunction.
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    private WhereBuilder append(String conj, String columnName, String op, Object value) {
        // No AND goes before the first term, so b().and(...) gives the same clause as b(...).
        if (sql.length() > 0 && conj != null) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        // "<>" is handled like "!=". A NULL test adds no argument, which keeps placeholders and
        // arguments in step: b("age", ">", 18).and("name", "=", null) gives "age" > ? AND "name"
        // IS NULL with the arguments ["18"].
        if (value == null && ("=".equals(op) || "!=".equals(op) || "<>".equals(op))) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            // Booleans bind as "1" and "0", matching how they are stored; every other value goes
            // through String.valueOf.
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    /**
     * The clause without the WHERE keyword; empty when nothing was added.
     */
    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        // Returns a new array on each call.
        return args.toArray(new String[args.size()]);
    }
}
