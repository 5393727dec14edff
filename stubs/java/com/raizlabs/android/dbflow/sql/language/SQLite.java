// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): entry point of the query chains
// SQLite.select()/selectCountOf().from(Class).where(...)[.orderBy(...)].queryList()/count()/hasData().
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    public static Select select() {
        return new Select("*");
    }

    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }
}
