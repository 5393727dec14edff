// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): one "column op value" condition. The
// value is bound as a parameter; SQLite's column affinity turns a number's text back into a number
// for INTEGER columns.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final NameAlias column;
    private final String operation;
    private final T value;

    public Operator(NameAlias column, String operation, T value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column.getQuery());
        if (value == null) {
            // A null can't be bound as a string argument; "=" null means IS NULL.
            query.append("=".equals(operation) ? " IS NULL" : " " + operation + " NULL");
            return;
        }
        query.append(operation).append("?");
        if (value instanceof Boolean) {
            args.add((Boolean) value ? "1" : "0");
        } else {
            args.add(String.valueOf(value));
        }
    }
}
