package db.query;

import androidx.room.h_2;

import m0.f_2;

public abstract class EntityInsertionAdapter<T> extends d_2 {
    protected abstract void bind(f_2 statement, T entity);

    public EntityInsertionAdapter(h_2 database) {
        super(database);
    }

    // binds the entity to the shared statement, runs it and hands the statement back
    public final void insert(T entity) {
        f_2 acquire = a();
        try {
            bind(acquire, entity);
            acquire.C0();
        } finally {
            // Handed back in finally, so the statement is returned even when binding or execution
            // throws.
            f(acquire);
        }
    }
}
