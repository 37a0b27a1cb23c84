// Stand-in for com.google.android.gms.fitness.data.Bucket of Google Fit (play-services-fitness, not
// served): the data sets of one time window of a bucketed read.
package com.google.android.gms.fitness.data;

import java.util.List;

public final class Bucket {
    public static final int TYPE_TIME = 1;
    public static final int TYPE_ACTIVITY_SEGMENT = 4;

    private final int bucketType;
    private final String activity;
    private final List<DataSet> dataSets;

    public Bucket(int bucketType, String activity, List<DataSet> dataSets) {
        this.bucketType = bucketType;
        this.activity = activity;
        this.dataSets = dataSets;
    }

    public int getBucketType() {
        return bucketType;
    }

    public String getActivity() {
        return activity;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
