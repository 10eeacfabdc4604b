package com.obletec.bplusc.controls;

/**
 * 两位数字的格式化
 */
final class TwoDigitFormatter implements IntToStringFormatter{
    final StringBuilder builder = new StringBuilder();
    final java.util.Formatter formatter = new java.util.Formatter(builder);
    final Object[] args = new Object[1];
    
    @Override
    public String format(int value) {
        args[0] = Integer.valueOf(value);
        // The builder is cleared first because the Formatter appends to it.
        builder.delete(0, builder.length());
        formatter.format("%02d", args);
        return formatter.toString();
    }
}
