// Stand-in for com.google.android.gms.fitness.request.DataReadRequest of Google Fit (play-services-fitness,
// not served): the data types to read, the time range and the bucketing.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final List<DataType> dataTypes;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final long bucketDurationMillis;
    private final int bucketType;

    private DataReadRequest(Builder builder) {
        dataTypes = new ArrayList<>(builder.dataTypes);
        startTimeMillis = builder.startTimeMillis;
        endTimeMillis = builder.endTimeMillis;
        bucketDurationMillis = builder.bucketDurationMillis;
        bucketType = builder.bucketType;
    }

    /** The types read or aggregated (by their input type). */
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    /** 0 when the read is not bucketed. */
    public long getBucketDuration(TimeUnit timeUnit) {
        return timeUnit.convert(bucketDurationMillis, TimeUnit.MILLISECONDS);
    }

    public int getBucketType() {
        return bucketType;
    }

    public static class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startTimeMillis;
        private long endTimeMillis;
        private long bucketDurationMillis;
        private int bucketType;

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        /**
         * The output type is dropped and only the input type is read, unlike Google Fit, which
         * answers an aggregate with points of the output type.
         */
        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            dataTypes.add(inputDataType);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            bucketDurationMillis = timeUnit.toMillis(duration);
            bucketType = Bucket.TYPE_TIME;
            return this;
        }

        public Builder bucketByActivitySegment(int minDuration, TimeUnit timeUnit) {
            // The minimum duration becomes a fixed bucket width here; in Google Fit it only sets
            // the shortest activity segment that gets a bucket.
            bucketDurationMillis = timeUnit.toMillis(minDuration);
            bucketType = Bucket.TYPE_ACTIVITY_SEGMENT;
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            startTimeMillis = timeUnit.toMillis(start);
            endTimeMillis = timeUnit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            // No checks in this stub, unlike Google Fit, where build throws when the time range is
            // missing or an aggregate read has no bucketing.
            return new DataReadRequest(this);
        }
    }
}
