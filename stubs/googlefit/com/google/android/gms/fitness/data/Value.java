// Stand-in for com.google.android.gms.fitness.data.Value of Google Fit (play-services-fitness, not
// served): one value of a data point, in one of Field's formats.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private final Object value;

    private Value(int format, Object value) {
        this.format = format;
        this.value = value;
    }

    public static Value ofInt(int value) {
        return new Value(Field.FORMAT_INT32, value);
    }

    public static Value ofFloat(float value) {
        return new Value(Field.FORMAT_FLOAT, value);
    }

    public static Value ofString(String value) {
        return new Value(Field.FORMAT_STRING, value);
    }

    public int getFormat() {
        return format;
    }

    public int asInt() {
        return (Integer) value;
    }

    public float asFloat() {
        return (Float) value;
    }

    public String asString() {
        return (String) value;
    }
}
