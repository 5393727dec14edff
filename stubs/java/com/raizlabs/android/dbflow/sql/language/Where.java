// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): the WHERE / ORDER BY part of a query and
// its execution on the app database. Values are bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final Select select;
    private final Class<T> table;
    private final OperatorGroup conditions;
    private final List<String> orderBy = new ArrayList<>();

    Where(Select select, Class<T> table, OperatorGroup conditions) {
        this.select = select;
        this.table = table;
        this.conditions = conditions;
    }

    public Where<T> orderBy(NameAlias column, boolean ascending) {
        orderBy.add(column.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<String> args = new ArrayList<>();
        String sql = buildQuery(adapter, select.getProjection(), args);
        List<T> list = new ArrayList<>();
        // Values go to SQLite as bound text arguments, whereas DBFlow writes the escaped values
        // into the SQL text itself.
        FlowCursor cursor = adapter.getDatabaseDefinition().getWritableDatabase().rawQuery(sql, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public long count() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        return count(adapter.getDatabaseDefinition().getWritableDatabase());
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    private long count(DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<String> args = new ArrayList<>();
        String sql = buildQuery(adapter, "COUNT(*)", args);
        FlowCursor cursor = wrapper.rawQuery(sql, args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String buildQuery(ModelAdapter<T> adapter, String projection, List<String> args) {
        StringBuilder sql = new StringBuilder("SELECT ").append(projection)
                .append(" FROM ").append(adapter.getTableName())
                .append(" WHERE ");
        // The WHERE keyword is always written, with 1 standing in when there are no conditions,
        // whereas DBFlow leaves the keyword out when the group is empty.
        conditions.appendConditionToQuery(sql, args);
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < orderBy.size(); i++) {
                if (i > 0) {
                    sql.append(",");
                }
                sql.append(orderBy.get(i));
            }
        }
        return sql.toString();
    }
}
