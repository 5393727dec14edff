// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): the SELECT part of a query.
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    private final String projection;

    Select(String projection) {
        this.projection = projection;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    String getProjection() {
        return projection;
    }
}
