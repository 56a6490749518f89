/*
 * Integer helpers that split a table position into row and column and rebuild it.
 */
package com.dralatec.traceback.integrations.mopub;

public final class IndexMath {

    public static int divide(int numerator, int denominator) {
        return numerator / denominator;
    }

    public static int remainder(int dividend, int divisor) {
        return dividend % divisor;
    }

    /**
     * The addend is the middle argument: (2, 3, 6) gives 2 * 6 + 3 = 15.
     */
    public static int multiplyAdd(int multiplier, int addend, int multiplicand) {
        return multiplier * multiplicand + addend;
    }

    /**
     * Steps back one with wraparound: current 0, count 6 gives 5.
     */
    public static int previousIndex(int current, int count) {
        return (current + count - 1) % count;
    }
}
