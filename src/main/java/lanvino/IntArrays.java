/*
 * Checks that an int array is non-null, non-empty and holds at least n elements.
 */
package lanvino;

public class IntArrays {
    public static boolean hasAtLeast(int[] array, int n) {
        return array != null && array.length != 0 && array.length >= n;
    }
}
