/*
 * Immutable pair of long values with value equality: two pairs are equal only when both first
 * values and both second values match, and the hash combines both values.
 */
package core;

public class LongPair {
    private final long first;
    private final long second;

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public long getSecond() {
        return second;
    }

    public long getFirst() {
        return first;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == null) {
            result = false;
        }
        else if (this == o) {
            result = true;
        }
        else if (o instanceof LongPair) {
            LongPair other = (LongPair)o;
            result = (this.first== other.first && this.second == other.second);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Each long is folded by XORing its high 32 bits into its low 32 bits and truncating to an
        // int; for first = 1L << 32 this gives 1.
        int h = (int)(first ^ (first >>> 32));
        return 31 * h + (int)(second ^ (second >>> 32));
    }

    @Override
    public String toString() {
        return first+"/"+second;
    }
}
