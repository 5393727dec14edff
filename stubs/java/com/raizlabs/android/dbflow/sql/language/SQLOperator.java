// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): a condition of a WHERE clause. It writes
// its SQL with "?" placeholders and adds the values to bind, in order, to args.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    void appendConditionToQuery(StringBuilder query, List<String> args);
}
