// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): the column-name quoting helper.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /**
     * Wraps a bare name in backticks; a name already in backticks, or "*", is returned as it is.
     */
    public static String quoteIfNeeded(String name) {
        if (name == null || name.equals("*") || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name + "`";
    }
}
