package com.mivinor.services;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.mivinor.helpers.NFLog;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Reads Google Fit history and uploads it through HealthService. It keeps no per-instance state.
 * The only shared state is the static instance and the last-read time held in
 * SecuredPreferenceStore.
 */
public class GoogleFitService {
    /**
     * Request codes are returned to the calling activity's result callbacks. The two values must
     * stay distinct so the caller can tell the two results apart.
     */
    public static final int ACTIVITY_PERMISSIONS_REQUEST_CODE = 4;
    public static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 2;
    private static final String TAG = "GoogleFitService";
    /**
     * 24 * 60 * 60 * 1000 ms. Fourteen days is 1,209,600,000 ms, the read window limit used in
     * readGoogleFitData.
     */
    private static final long ONE_DAY = 86400000L;
    private static GoogleFitService googleFitService;

    /**
     * Returns shared instance of this class
     */
    public static GoogleFitService sharedService() {
        // Created on first use. A call after clearService creates a new instance.
        if (googleFitService == null) {
            googleFitService = new GoogleFitService();
        }

        return googleFitService;
    }

    private GoogleFitService() {
    }

    /**
     * Used to remove shared instance from memory after user logout
     */
    public void clearService() {
        // Drops only the static reference. Callers still holding the old instance can keep using
        // it.
        googleFitService = null;
    }

    /**
     * This method generates a {@link FitnessOptions} that indicates the datatypes to read from
     * Google Fit. The relevant datatypes are:
     *
     * <pre>
     *
     * Height => TYPE_HEIGHT
     *
     * Weight => TYPE_WEIGHT
     *
     * Steps => TYPE_STEP_COUNT_DELTA
     *
     * Activity segments => TYPE_ACTIVITY_SEGMENT
     *
     * Heart Rate => TYPE_HEART_RATE_BPM
     * </pre>
     */
    public FitnessOptions getFitnessOptions() {
        FitnessOptions.Builder builder = FitnessOptions.builder()
                .addDataType(DataType.TYPE_HEIGHT)
                .addDataType(DataType.TYPE_WEIGHT)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                .addDataType(DataType.TYPE_HEART_RATE_BPM);

        return builder.build();
    }

    /**
     * Checks if activity recognition permission has been granted, returns {@code true } if it has,
     * {@code false} otherwise
     *
     * @param context - {@link Context} of the activity
     * @return {@code true} if activity recognition permission has been granted, {@code false}
     * otherwise
     */
    public boolean hasActivityRecognitionPermission(Context context) {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION);
        // checkSelfPermission returns either GRANTED or DENIED, so anything other than DENIED
        // counts as granted.
        return permission != PackageManager.PERMISSION_DENIED;
    }

    /**
     * Checks if Google Sign-In permissions still need to be granted for given {@link FitnessOptions}
     *
     * @param context - {@link Context} of the activity
     * @return {@code true} if Google Sign-In permissions have not been granted, {@code false} otherwise
     */
    public boolean needRequestGoogleSignInPermissions(Context context) {
        return !GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(context), getFitnessOptions());
    }

    /**
     * Requests permissions to read phone's physical activity
     *
     * @param activity - {@link Activity} of the activity
     */
    public void requestActivityRecognitionPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, ACTIVITY_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * This method checks to see if the correct permissions have been granted to use the Google Fit
     * API. If not, permissions are requested. If permissions are already granted, we'll call
     * {@link #readGoogleFitData(String, Context)} to read data.
     *
     * @param activity       - {@link Activity} of the activity
     * @param userIdentifier - {@code String} user's personalized identifier
     */
    public void checkPermissionsAndRequest(Activity activity, String userIdentifier) {
        // Returns without requesting anything. The caller must obtain activity recognition through
        // requestActivityRecognitionPermissions first and then call this again.
        if (activity.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_DENIED) {
            return;
        }

        FitnessOptions fitnessOptions = getFitnessOptions();

        // Check if the permissions have been granted.
        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(activity), fitnessOptions)) {
            // If not, request permissions.
            GoogleSignIn.requestPermissions(
                    activity,
                    GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                    GoogleSignIn.getLastSignedInAccount(activity),
                    fitnessOptions);
        } else {
            // Otherwise, authenticated and access already granted.
            readGoogleFitData(userIdentifier, activity);
        }
    }

    /**
     * Returns a {@link Single} with Google Fit step count data; emits number of steps if steps were successfully fetched,
     * emits error otherwise
     *
     * @param context - {@code Context} of the activity
     */
    public Single<Integer> getTodayStepCount(Context context) {
        // Nothing runs until the Single is subscribed, and every subscription starts a new read.
        // The result is emitted from the Fit task callbacks.
        return Single.create(emitter -> {
            // read from the start of today until now
            Calendar calendar = Calendar.getInstance();
            // Truncates to local midnight. At 14:30 the range is 00:00 to 14:30, which gives up to
            // 15 hourly buckets.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long startTime = calendar.getTimeInMillis();
            long endTime = System.currentTimeMillis();

            GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(context, getFitnessOptions());
            // With no account the Single fails with a plain Exception and no Fit call is made.
            if (account == null) {
                emitter.onError(new Exception());
                return;
            }

            // read historical data
            DataReadRequest readRequest;
            // The bucket size affects only how many buckets come back, because all of them are
            // summed into one total.
            DataReadRequest.Builder builder = new DataReadRequest.Builder()
                    .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(1, TimeUnit.HOURS);
            readRequest = builder.setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS).build();
            HistoryClient client = Fitness.getHistoryClient(context, account);

            client.readData(readRequest)
                    .addOnSuccessListener(dataReadResponse -> {
                        Log.d(TAG, "onSuccess()");
                        int totalSteps = 0;
                        if (dataReadResponse.getBuckets() != null && dataReadResponse.getBuckets().size() > 0) {
                            for (Bucket bucket : dataReadResponse.getBuckets()) {
                                for (DataSet dataSet1 : bucket.getDataSets()) {
                                    for (DataPoint dp : dataSet1.getDataPoints()) {
                                        // A point whose value is missing or not an integer fails
                                        // parseInt and is skipped, so one bad point does not fail
                                        // the whole read.
                                        try {
                                            int countSteps = Integer.parseInt(getMetricFromValue(dp.getValue(Field.FIELD_STEPS)));
                                            totalSteps += countSteps;
                                        } catch (Exception e) {
                                            // Prevents crash
                                        }
                                    }
                                }
                            }
                        }

                        // Emits 0 when the response has no buckets.
                        emitter.onSuccess(totalSteps);
                    })
                    .addOnFailureListener(e -> {
                        Log.e(TAG, "onFailure()", e);
                        // The Fit error is logged here and replaced by a plain Exception, so
                        // subscribers never see the cause.
                        emitter.onError(new Exception());
                    });
        });
    }


    /**
     * Reads Google Fit data since last time this method was called and uploads it to backend. If it's the first time method called, read all available data.
     * When checking for new data, only attempt to read data from 2 weeks in the past, don't try to read all data.
     *
     * @param userIdentifier - {@code String} user's personalized identifier
     * @param context        {@code Context} of the activity
     */
    public void readGoogleFitData(String userIdentifier, Context context) {
        SecuredPreferenceStore securedPreferenceStore = SecuredPreferenceStore.getSharedInstance();

        // check time at last read health data
        long dateLastRead = securedPreferenceStore.getLong("dateLastHealthDataRead", 0);

        // try to read the data since last time read
        long timeEnd = System.currentTimeMillis();
        // On the first run, height and weight are read from 1 ms after the epoch, which covers all
        // stored history.
        long timeStart = dateLastRead == 0 ? 1 : dateLastRead;

        // don't try to read more than two weeks of data
        if (dateLastRead != 0 && timeEnd - dateLastRead > ONE_DAY * 14) {
            timeStart = timeEnd - ONE_DAY * 14;
        }

        // get DEFAULT time, under 2 weeks if this is first time
        if (dateLastRead == 0 || timeEnd - dateLastRead > ONE_DAY * 14) {
            dateLastRead = timeEnd - ONE_DAY * 14;
        }

        //read historical data
        DataReadRequest deviceDataReadRequest = new DataReadRequest.Builder()
                .read(DataType.TYPE_HEIGHT)
                .read(DataType.TYPE_WEIGHT)
                .setTimeRange(timeStart, timeEnd, TimeUnit.MILLISECONDS)
                .build();

        // Heart rate is read in 15-minute buckets, so its points arrive through the bucket branch
        // of getFitnessData.
        DataReadRequest heartRateRequest = new DataReadRequest.Builder()
                .read(DataType.TYPE_HEART_RATE_BPM)
                .bucketByTime(15, TimeUnit.MINUTES)
                .setTimeRange(dateLastRead, timeEnd, TimeUnit.MILLISECONDS)
                .build();

        DataReadRequest.Builder stepCountBuilder = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(15, TimeUnit.MINUTES);
        stepCountBuilder.setTimeRange(dateLastRead, timeEnd, TimeUnit.MILLISECONDS);
        DataReadRequest readRequestTotalSteps;
        readRequestTotalSteps = stepCountBuilder.build();

        // Calories are bucketed by activity segment. getFitnessData keeps only buckets that report
        // an activity.
        DataReadRequest.Builder caloriesBuilder = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .bucketByActivitySegment(15, TimeUnit.MINUTES);
        caloriesBuilder.setTimeRange(dateLastRead, timeEnd, TimeUnit.MILLISECONDS);
        DataReadRequest readRequestCaloriesExpended;
        readRequestCaloriesExpended = caloriesBuilder.build();

        // The four reads run independently and asynchronously. Each one uploads its own entries
        // and writes dateLastHealthDataRead = timeEnd when it succeeds, in no fixed order.
        getFitnessData(deviceDataReadRequest, timeEnd, userIdentifier, context);
        getFitnessData(heartRateRequest, timeEnd, userIdentifier, context);
        getFitnessData(readRequestTotalSteps, timeEnd, userIdentifier, context);
        getFitnessData(readRequestCaloriesExpended, timeEnd, userIdentifier, context);
    }

    /**
     * Reads data for the given request; once the read has completed, the collected entries are
     * uploaded and, if it succeeded, the read time is stored.
     *
     * @param dataReadRequest - built request
     * @param timeEnd         - {@code long} end date to read to
     * @param userIdentifier  - {@code String} user's personalized identifier
     * @param context         - {@code Context} of the activity
     */
    private void getFitnessData(DataReadRequest dataReadRequest, long timeEnd, String userIdentifier, Context context) {
        // Without a signed-in account, nothing is read, uploaded or stored, so the next call
        // reuses the old last-read time.
        SecuredPreferenceStore securedPreferenceStore = SecuredPreferenceStore.getSharedInstance();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return;
        }

        // Each call owns its own map, so the four reads never mix entries in one upload.
        HashMap<String, ArrayList<HashMap<String, Object>>> entriesToUpload = new HashMap<>();
        Fitness.getHistoryClient(context, account)
                .readData(dataReadRequest)
                .addOnSuccessListener(response -> {
                    Log.d(TAG, "onSuccess()");

                    // Unbucketed requests return data sets and bucketed ones return buckets. Only
                    // one of the two branches is used per response.
                    if (response.getDataSets() != null && response.getDataSets().size() > 0) {
                        for (DataSet dataSet : response.getDataSets()) {
                            for (DataPoint dp : dataSet.getDataPoints()) {
                                parseHealthDataResult(dp, null, entriesToUpload);
                            }
                        }
                    } else if (response.getBuckets() != null && response.getBuckets().size() > 0) {
                        for (Bucket bucket : response.getBuckets()) {
                            // Buckets without an activity or without data sets contribute nothing.
                            if (bucket.getActivity() != null && bucket.getDataSets() != null && bucket.getDataSets().size() > 0) {
                                for (DataSet dataSet : bucket.getDataSets()) {
                                    for (DataPoint dp : dataSet.getDataPoints()) {
                                        parseHealthDataResult(dp, bucket.getActivity(), entriesToUpload);
                                    }
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(e -> NFLog.INSTANCE.e("google fitness onFailure()", e))
        .addOnCompleteListener(task -> {
            // Runs after both success and failure. A failed read leaves the map empty, so nothing
            // is sent, and the last-read time stays, so the window is read again next time.
            sendDataToServer(userIdentifier, entriesToUpload);

            // log time
            if (task.isSuccessful()) {
                securedPreferenceStore.edit().putLong("dateLastHealthDataRead", timeEnd).apply();
            }
            NFLog.INSTANCE.d(TAG, "google fitness onComplete()");
        });
    }

    private void sendDataToServer(String userIdentifier, HashMap<String, ArrayList<HashMap<String, Object>>> entriesToUpload) {
        // Skips the upload when nothing was parsed, so the platform entry is never sent on its
        // own.
        if (entriesToUpload == null || entriesToUpload.keySet().size() == 0) {
            return;
        }

        // add platform to json
        HashMap<String, Object> androidPlatformParam = new HashMap<>();
        // The platform marker is wrapped in a one-item list to fit the map's value type.
        // "platform" is not one of the metric keys, so it overwrites nothing.
        androidPlatformParam.put("android", "android");
        ArrayList<HashMap<String, Object>> platformArray = new ArrayList<>();
        platformArray.add(androidPlatformParam);
        entriesToUpload.put("platform", platformArray);

        HealthService.sharedService().sendMobileHealthData(entriesToUpload);
    }

    /**
     * Parses data point to get metric(s) we are trying to read
     *
     * @param dp                           - {@link DataPoint}
     * @param bucketActivity               - {@code String} activity of the bucket the point is in
     * @param entriesForCurrentHealthMetric - {@code HashMap<String, ArrayList<HashMap<String, Object>>>} for currently read health metric
     */
    private void parseHealthDataResult(DataPoint dp, String bucketActivity, HashMap<String, ArrayList<HashMap<String, Object>>> entriesForCurrentHealthMetric) {
        // Zero means the time is unset. The start falls back to the point's timestamp. If both are
        // zero, the start becomes null and its key is left out of the entry.
        Long endDate = dp.getEndTime(TimeUnit.MILLISECONDS);
        Long startDate = dp.getStartTime(TimeUnit.MILLISECONDS);

        if (startDate == 0) {
            startDate = dp.getTimestamp(TimeUnit.MILLISECONDS);
        }

        if (startDate == 0) {
            startDate = null;
        }

        if (endDate == 0) {
            endDate = null;
        }

        // Bucket-activity checks come before the data-type checks. A bucket of meditation or any
        // sleep activity is recorded as a session, whatever the point's data type. Unbucketed
        // points pass null and skip these two branches.
        if (ActivityType.MEDITATION.getActivity().equals(bucketActivity)) {
            addMetricToJson("mindfulSession", "1", null, startDate, endDate, entriesForCurrentHealthMetric);

        } else if (ActivityType.SLEEP.getActivity().equals(bucketActivity) || ActivityType.LIGHT_SLEEP.getActivity().equals(bucketActivity) || ActivityType.DEEP_SLEEP.getActivity().equals(bucketActivity) || ActivityType.REM_SLEEP.getActivity().equals(bucketActivity)) {
            // get start and end date, add as sleep analysis
            addMetricToJson("sleepAnalysis", ActivityType.SLEEP.getID() + "", null, startDate, endDate, entriesForCurrentHealthMetric);

        } else if (dp.getDataType().getName().equals(DataType.TYPE_WEIGHT.getName())) {
            // add to ArrayList in json
            String weight = getMetricFromValue(dp.getValue(Field.FIELD_WEIGHT));
            // Only body mass and height carry units (kg and m). Step count and heart rate are sent
            // without one.
            addMetricToJson("bodyMass", weight, "kg", startDate, endDate, entriesForCurrentHealthMetric);

        } else if (dp.getDataType().getName().equals(DataType.TYPE_CALORIES_EXPENDED.getName())) {
            // add to ArrayList in json
            String calories = getMetricFromValue(dp.getValue(Field.FIELD_CALORIES));
            addWorkoutMetricToJson(startDate, endDate, calories, entriesForCurrentHealthMetric);

        } else if (dp.getDataType().getName().equals(DataType.TYPE_STEP_COUNT_DELTA.getName())) {
            // add to ArrayList in json
            String step = getMetricFromValue(dp.getValue(Field.FIELD_STEPS));
            addMetricToJson("stepCount", step, null, startDate, endDate, entriesForCurrentHealthMetric);

        } else if (dp.getDataType().getName().equals(DataType.TYPE_HEART_RATE_BPM.getName())) {
            // add to ArrayList in json
            String bpm = getMetricFromValue(dp.getValue(Field.FIELD_BPM));
            addMetricToJson("heartRate", bpm, null, startDate, endDate, entriesForCurrentHealthMetric);

        } else if (dp.getDataType().getName().equals(DataType.TYPE_HEIGHT.getName())) {
            // add to ArrayList in json
            String height = getMetricFromValue(dp.getValue(Field.FIELD_HEIGHT));
            addMetricToJson("height", height, "m", startDate, endDate, entriesForCurrentHealthMetric);
        }
    }

    /**
     * Returns a {@link String} value from given {@link Value}
     *
     * @param value - {@link Value}
     * @return value - {@link String}
     */
    private String getMetricFromValue(Value value) {
        // A null result drops the entry in addMetricToJson. In addWorkoutMetricToJson it only
        // leaves out energy_burned.
        if (value == null) {
            return null;
        }

        switch (value.getFormat()) {
            case Field.FORMAT_INT32:
                return String.valueOf(value.asInt());
            case Field.FORMAT_FLOAT:
                // Floats are formatted by String.valueOf, for example 72.5f becomes "72.5".
                return String.valueOf(value.asFloat());
            case Field.FORMAT_STRING:
                return value.asString();
            default:
                return null;
        }
    }

    /**
     * This method adds metric to {@code entriesToUpload} {@code HashMap}
     *
     * @param key                 {@code String} key to add to json
     * @param value               {@code String} value to add to json
     * @param unit                {@code String} unit type
     * @param dateStart           {@code Long} start of event date
     * @param dateEnd             {@code Long} end of event date
     * @param entriesToUpload - {@code HashMap} to update
     */
    private void addMetricToJson(String key, String value, String unit, Long dateStart, Long dateEnd, HashMap<String, ArrayList<HashMap<String, Object>>> entriesToUpload) {
        // A null key or value drops the entry entirely.
        if (key == null || value == null) {
            return;
        }

        // Entries are appended per key in the order the points arrive.
        ArrayList<HashMap<String, Object>> entriesArray = entriesToUpload.get(key);

        if (entriesArray == null) {
            entriesArray = new ArrayList<>();
        }

        HashMap<String, Object> entry = new HashMap<>();
        entry.put("value", value);

        if (unit != null) {
            entry.put("unit", unit);
        }

        if (dateStart != null) {
            entry.put("start_date", dateStart);
        }

        if (dateEnd != null) {
            entry.put("end_date", dateEnd);
        }

        entriesArray.add(entry);
        entriesToUpload.put(key, entriesArray);
    }

    /**
     * This method adds metric to {@code entriesToUpload} {@code HashMap}
     *
     * @param dateStart           {@code Long} start of event date
     * @param dateEnd             {@code Long} end of event date
     * @param energyBurned        {@code String} amount of energy burned
     * @param entriesToUpload - {@code HashMap} to update
     */
    private void addWorkoutMetricToJson(Long dateStart, Long dateEnd, String energyBurned, HashMap<String, ArrayList<HashMap<String, Object>>> entriesToUpload) {
        // A workout entry is always added, even when dates or energy are missing. It then holds
        // only the unit.
        ArrayList<HashMap<String, Object>> entriesArray = entriesToUpload.get("workouts");

        if (entriesArray == null) {
            entriesArray = new ArrayList<>();
        }

        HashMap<String, Object> entry = new HashMap<>();
        entry.put("unit", "kcal");

        if (dateStart != null) {
            entry.put("start_date", dateStart);
        }

        if (dateEnd != null) {
            entry.put("end_date", dateEnd);
        }

        if (energyBurned != null) {
            entry.put("energy_burned", energyBurned);
        }

        entriesArray.add(entry);
        entriesToUpload.put("workouts", entriesArray);
    }

    /**
     * These names are compared against the bucket's activity in parseHealthDataResult. Changing
     * one changes which buckets are uploaded as sessions.
     */
    enum ActivityType {
        UNKKNOWN(4, "unknown"), NOT_MOVING(3, "still"), MEDITATION(45, "meditation"), SLEEP(72, "sleep"), LIGHT_SLEEP(109, "sleep.light"), DEEP_SLEEP(110, "sleep.deep"), REM_SLEEP(111, "sleep.rem");

        private int id;
        private String activity;

        ActivityType(int id, String activity) {
            this.id = id;
            this.activity = activity;
        }

        public String getActivity() {
            return activity;
        }

        public int getID() {
            return id;
        }
    }
}
