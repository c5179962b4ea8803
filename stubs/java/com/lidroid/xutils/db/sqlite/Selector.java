// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A query on the table of an entity class: SELECT * FROM table [WHERE column op ? AND ...]. */
public class Selector {

    private static final List<String> OPERATORS = java.util.Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=",
            "like", "LIKE");

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Adds "column op ?" (joined with AND); the value is bound as a parameter. */
    public Selector where(String columnName, String op, Object value) {
        // Only these operators and column names made of word characters pass; anything else
        // throws. The library's where also takes operators such as IN and BETWEEN, which throw
        // here.
        if (!columnName.matches("\\w+") || !OPERATORS.contains(op)) {
            throw new IllegalArgumentException("bad condition: " + columnName + " " + op);
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('"').append(columnName).append("\" ").append(op).append(" ?");
        args.add(value == null ? null : String.valueOf(value));
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String whereClause() {
        return where.toString();
    }

    public String[] whereArgs() {
        return args.toArray(new String[0]);
    }
}
