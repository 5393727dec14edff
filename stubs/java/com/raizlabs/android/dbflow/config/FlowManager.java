// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): FlowManager holds the one database of the
// app and finds each model's adapter by the model class name + "_Table".
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static DatabaseDefinition sDatabase;
    private static final Map<Class<?>, ModelAdapter<?>> sAdapters = new HashMap<>();

    /**
     * Opens the app database (Android SQLite). A second call, e.g. a new Application in a test run,
     * drops the adapters bound to the earlier database.
     */
    public static synchronized void init(Context context) {
        if (sDatabase != null) {
            sDatabase.close();
        }
        sAdapters.clear();
        sDatabase = new DatabaseDefinition(context.getApplicationContext());
    }

    public static void init(FlowConfig flowConfig) {
        init(flowConfig.getContext());
    }

    /**
     * The adapter of a model is the generated class named after it with "_Table", built with the
     * database definition. Its table is created (IF NOT EXISTS) the first time it is looked up.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) sAdapters.get(modelClass);
        if (adapter != null) {
            return adapter;
        }
        if (sDatabase == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        try {
            Class<?> tableClass = Class.forName(modelClass.getName() + "_Table");
            adapter = (ModelAdapter<T>) tableClass.getConstructor(DatabaseDefinition.class).newInstance(sDatabase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No model adapter for " + modelClass.getName(), e);
        }
        sDatabase.getWritableDatabase().execSQL(adapter.getCreationQuery());
        sAdapters.put(modelClass, adapter);
        return adapter;
    }
}
