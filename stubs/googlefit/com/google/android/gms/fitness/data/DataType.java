// Stand-in for com.google.android.gms.fitness.data.DataType of Google Fit (play-services-fitness, not
// served): the kinds of data the app reads, each with its name and the sign-in scope that reads it.
package com.google.android.gms.fitness.data;

public final class DataType {
    private static final String ACTIVITY_READ = "https://www.googleapis.com/auth/fitness.activity.read";
    private static final String BODY_READ = "https://www.googleapis.com/auth/fitness.body.read";
    private static final String HEART_RATE_READ = "https://www.googleapis.com/auth/fitness.heart_rate.read";

    public static final DataType TYPE_HEIGHT = new DataType("com.google.height", BODY_READ);
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", BODY_READ);
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", ACTIVITY_READ);
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment", ACTIVITY_READ);
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", HEART_RATE_READ);
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", ACTIVITY_READ);
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", ACTIVITY_READ);
    public static final DataType AGGREGATE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", ACTIVITY_READ);

    private final String name;
    private final String scope;

    private DataType(String name, String scope) {
        this.name = name;
        this.scope = scope;
    }

    public String getName() {
        return name;
    }

    public String getScope() {
        return scope;
    }
}
