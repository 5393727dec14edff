// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): a model that writes itself through its
// adapter (found by FlowManager). It keeps no fields of its own, so a subclass serializes as before.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    /**
     * Returns the new row id; for an AUTOINCREMENT key the model's key is set to it.
     */
    public long insert() {
        return getModelAdapter().insert(this);
    }

    public boolean update() {
        return getModelAdapter().update(this);
    }

    public boolean delete() {
        return getModelAdapter().delete(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}
