/*
 * Static helpers for little-endian byte data. toInt and toShort reverse the array and read it as a
 * signed big-endian two's complement number, keeping only the low 32 or 16 bits.
 */
package com.obletec.bplusc.reader.codec;

import java.math.BigInteger;

/**
 * 封装一些常用的字节处理方法
 */
public class ByteUtils {

    /**
     * Example: {0x01, 0x02} reverses to 0x0201, which is 513. An empty array makes BigInteger
     * throw.
     */
    public static final int toInt(byte[] b) {

        BigInteger bigInteger = new BigInteger(reverseBytes(b));
        return bigInteger.intValue();
    }

    /**
     * Shifting left then logically right by 32 clears the sign-extended top bits, so -1 becomes
     * 4294967295.
     */
    public static final long toUnsignedLong(int value) {
        long result = value;

        if (value < 0) {
            result <<= 32;
            result >>>= 32;
        }

        return result;
    }

    public static final short toShort(byte[] b) {
        BigInteger bigInteger = new BigInteger(reverseBytes(b));
        return bigInteger.shortValue();

    }

    public static final byte[] reverseBytes(byte[] source) {
        int length = source.length;
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            result[length - i - 1] = source[i];
        }

        return result;
    }

    /**
     * Swaps each adjacent pair in place and returns the same array; a trailing odd byte stays
     * where it is.
     */
    public static final byte[] swapBytePairs(byte[] data) {
        int length = data.length;
        int i = 0;

        for (; i + 1 < length; i += 2) {
            byte temp = data[i];
            data[i] = data[i + 1];
            data[i + 1] = temp;
        }

        return data;
    }
}
