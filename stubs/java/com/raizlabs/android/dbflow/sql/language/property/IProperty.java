// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): a column of a model table (the type of a
// generated adapter's column list).
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
}
