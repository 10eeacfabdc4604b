package com.obletec.bplusc.reader.ui.block;

public class RandomUtil {

    public RandomUtil() {
    }

    /**
     * Generate distinct indexes ranged in <code>[0, indexRange - 1]</code>.
     * 
     * <p>
     * The returned array always has <code>count</code> entries; when <code>count > indexRange</code>,
     * only the first <code>indexRange</code> entries are filled with distinct indexes and the rest stay 0.
     * 
     * @param count
     *            the amount of required indexes
     * @param indexRange
     *            the range of indexes
     * @return
     *         an array of random indexes, where all indexes belong to range <code>[0, indexRange)</code>.
     *         <code>null</code> while <code>count < 1</code> or <code>indexRange < 1</code>
     */
    public static int[] randomDistinctIndexes(int count, int indexRange) {

        if ((count < 1) || (indexRange < 1)) {
            return null;
        }
        int amount = count < indexRange ? count : indexRange;
        int[] indexes = new int[count];
        // Math.random() is in [0, 1), so every index stays below indexRange.
        indexes[0] = (int) (Math.random() * indexRange);
        // This is a retry loop. As amount nears indexRange, repeats become more likely and the
        // loop draws more times.
        for (int i = 1; i < amount; ) {
            indexes[i] = (int) (Math.random() * indexRange);
            // The counter resets to 0 on any repeat, so it equals i only when the new index
            // differs from all i earlier ones.
            int noRepeatFlag = 0;
            for (int j = 0; j < i; j++) {
                if (indexes[i] != indexes[j]) {
                    noRepeatFlag++;
                } else {
                    noRepeatFlag = 0;
                }
            }
            // advance only when the new index differs from all earlier ones
            i = noRepeatFlag == i ? (i + 1) : i;
        }
        return indexes;
    }

}
