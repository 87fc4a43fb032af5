// Stand-in for DBFlow (Raizlabs), not served by Maven Central: the base of table classes.
package com.raizlabs.android.dbflow.structure;

public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) ModelAdapter.get(getClass());
    }

    public boolean save() {
        return adapter().save(this);
    }

    /** Rewrites the row with this primary key; false when there is none. */
    public boolean update() {
        return adapter().update(this);
    }

    public AsyncModel<BaseModel> async() {
        return new AsyncModel<>(this);
    }
}
