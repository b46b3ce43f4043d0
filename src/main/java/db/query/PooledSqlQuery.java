/*
 * Reusable SQL query holders kept in one shared pool sorted by capacity, so a query with N
 * arguments can borrow any pooled holder with room for at least N. acquire takes the smallest
 * fitting holder out of the pool, or builds one, and sets the SQL and argument count. The caller
 * then binds values by 1-based index, hands the object to Room, whose bindTo copies the values
 * onto the real program, and finally calls release to return it. Every pool access is synchronized
 * on the TreeMap itself.
 */
package db.query;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public class PooledSqlQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
    final double[] doubleArgs;
    final long[] longArgs;

    /**
     * Number of arguments the arrays were sized for; it stays fixed across reuse and is the key
     * the holder goes back under on release, whatever argCount it was last acquired with.
     */
    final int capacity;
    // bind type per argument index: 1 null, 2 long, 3 double, 4 string, 5 blob
    private final int[] bindTypes;
    final byte[][] blobArgs;
    final String[] stringArgs;
    private volatile String sql;
    int bindArgCount;

    /**
     * Keyed by capacity, so at most one holder per capacity is kept: releasing a holder whose
     * capacity is already present replaces the pooled one.
     */
    static final TreeMap<Integer, PooledSqlQuery> POOL = new TreeMap<>();

    private PooledSqlQuery(int capacity) {
        this.capacity = capacity;
        // One extra slot because SQLite argument indices start at 1; bindTo never reads slot 0.
        int size = capacity + 1;
        this.bindTypes = new int[size];
        this.longArgs = new long[size];
        this.doubleArgs = new double[size];
        this.stringArgs = new String[size];
        this.blobArgs = new byte[size][];
    }

    public static PooledSqlQuery acquire(String query, int argCount) {
        TreeMap<Integer, PooledSqlQuery> pool = POOL;
        synchronized (pool) {
            // Smallest capacity not below argCount: with keys {2, 5} and argCount 3 this gives the
            // capacity-5 holder, which is then used with bindArgCount 3, so bindTo walks indices 1
            // to 3 only.
            Map.Entry<Integer, PooledSqlQuery> ceilingEntry = pool.ceilingEntry(argCount);
            if (ceilingEntry != null) {
                pool.remove(ceilingEntry.getKey());
                PooledSqlQuery pooled = ceilingEntry.getValue();
                // Only the SQL and count are reset here; bind types and values from the previous
                // use stay until they are bound again or clearBindings runs.
                pooled.init(query, argCount);
                return pooled;
            }
        }
        // Built outside the lock, since a new holder is not in the pool until release.
        PooledSqlQuery pooledSqlQuery = new PooledSqlQuery(argCount);
        pooledSqlQuery.init(query, argCount);
        return pooledSqlQuery;
    }

    // once the pool holds more than 15 queries, drops the largest ones until 10 remain
    private static void trimPool() {
        TreeMap<Integer, PooledSqlQuery> pool = POOL;
        if (pool.size() > 15) {
            // Example: 16 entries give 6 removals, each taken from the top of the descending key
            // set.
            int size = pool.size() - 10;
            Iterator<Integer> it = pool.descendingKeySet().iterator();
            while (true) {
                int remaining = size - 1;
                if (size <= 0) {
                    return;
                }
                it.next();
                it.remove();
                size = remaining;
            }
        }
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.bindTypes[index] = 3;
        this.doubleArgs[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        this.bindTypes[index] = 4;
        this.stringArgs[index] = value;
    }

    @Override
    public void bindLong(int index, long value) {
        this.bindTypes[index] = 2;
        this.longArgs[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.bindTypes[index] = 5;
        this.blobArgs[index] = value;
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        // Type 0, the value of every slot in a newly built holder until a bind method sets it,
        // matches no branch and leaves that index unbound.
        for (int index = 1; index <= this.bindArgCount; index++) {
            int type = this.bindTypes[index];
            if (type == 1) {
                program.bindNull(index);
            } else if (type == 2) {
                program.bindLong(index, this.longArgs[index]);
            } else if (type == 3) {
                program.bindDouble(index, this.doubleArgs[index]);
            } else if (type == 4) {
                program.bindString(index, this.stringArgs[index]);
            } else if (type == 5) {
                program.bindBlob(index, this.blobArgs[index]);
            }
        }
    }

    void init(String query, int argCount) {
        this.sql = query;
        this.bindArgCount = argCount;
    }

    public void release() {
        TreeMap<Integer, PooledSqlQuery> pool = POOL;
        synchronized (pool) {
            // trimPool has no lock of its own, so it is called here while the pool lock is held.
            pool.put(this.capacity, this);
            trimPool();
        }
    }

    @Override
    public void bindNull(int index) {
        this.bindTypes[index] = 1;
    }

    @Override
    public void close() {
    }

    // SupportSQLiteQuery: the number of arguments set by acquire, the ones bindTo hands on
    @Override
    public int getArgCount() {
        return this.bindArgCount;
    }

    // SupportSQLiteProgram: every argument back to null, and the strings and blobs let go
    @Override
    public void clearBindings() {
        java.util.Arrays.fill(this.bindTypes, 1);
        java.util.Arrays.fill(this.stringArgs, null);
        java.util.Arrays.fill(this.blobArgs, null);
    }
}
