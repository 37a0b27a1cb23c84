// Stand-in for com.google.android.gms.fitness.data.DataPoint of Google Fit (play-services-fitness, not
// served): one reading of a data type over a time span, with its field values.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataType dataType;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final Map<Field, Value> values = new HashMap<>();

    /** A reading at one moment has the same start and end. */
    public DataPoint(DataType dataType, long startTimeMillis, long endTimeMillis) {
        this.dataType = dataType;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
    }

    public DataPoint setValue(Field field, Value value) {
        values.put(field, value);
        return this;
    }

    public Value getValue(Field field) {
        return values.get(field);
    }

    public DataType getDataType() {
        return dataType;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getTimestamp(TimeUnit timeUnit) {
        return getEndTime(timeUnit);
    }
}
