// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): the FROM part of a query.
package com.raizlabs.android.dbflow.sql.language;

public class From<T> {
    private final Select select;
    private final Class<T> table;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    /**
     * The conditions are joined with AND.
     */
    public Where<T> where(SQLOperator... conditions) {
        OperatorGroup group = OperatorGroup.clause();
        for (SQLOperator condition : conditions) {
            group.and(condition);
        }
        return new Where<>(select, table, group);
    }
}
