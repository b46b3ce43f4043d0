package db.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> extends SharedSQLiteStatement {
    protected abstract void bind(SupportSQLiteStatement statement, T entity);

    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    // binds the entity to the shared statement, runs it and hands the statement back
    public final void insert(T entity) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            // Handed back in finally, so the statement is returned even when binding or execution
            // throws.
            release(statement);
        }
    }
}
