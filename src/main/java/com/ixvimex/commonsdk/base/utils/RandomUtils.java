/*
 * Each call builds a new Random from the given seed, so equal arguments always return the same
 * number.
 */
package com.ixvimex.commonsdk.base.utils;

import java.util.Random;

public class RandomUtils {
    /**
     * 获得一个0--（max-1）的值，以max为种子
     */
    public static int getRodom(int max, int unused) {
        // max is both the seed and the bound, and must be positive or nextInt throws.
        Random random = new Random(max);
        return random.nextInt(max);
    }

    /**
     * 获得一个min--（max-1）的随机值
     */
    public static int getRodom(int seed, int min, int max) {
        Random random = new Random(seed);
        // max - min must be positive; with min 3 and max 7, offset is 0 to 3 and the result is 3
        // to 6.
        int offset = random.nextInt(max - min);
        return min + offset;
    }

    /**
     * 获得一个min--（max-1）的随机值
     */
    public static int getRodom(long seed, int min, int max) {
        Random random = new Random(seed);
        int offset = random.nextInt(max - min);
        return min + offset;
    }

}
