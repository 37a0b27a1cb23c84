// Stand-in for com.google.android.gms.fitness.HistoryClient of Google Fit (play-services-fitness, not
// served): answers reads from the data points it holds (the phone's fitness history; none until
// hold() is called), in data sets or, for a bucketed read, in buckets of the requested duration; a read
// fails (sign-in required) unless the account was granted the scopes of the types read.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    /**
     * Static, so every client reads the same points that hold() added, not the signed-in account's
     * stored history as Google Fit does.
     */
    private static final List<DataPoint> held = new ArrayList<>();
    private final GoogleSignInAccount account;

    public HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public static synchronized void hold(DataPoint... dataPoints) {
        held.addAll(Arrays.asList(dataPoints));
    }

    public static synchronized void clearHeld() {
        held.clear();
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        for (DataType dataType : request.getDataTypes()) {
            if (account == null || !account.getGrantedScopes().contains(new Scope(dataType.getScope()))) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
            }
        }
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long bucketDuration = request.getBucketDuration(TimeUnit.MILLISECONDS);
        List<DataSet> dataSets = new ArrayList<>();
        Map<Long, List<DataSet>> bucketDataSets = new TreeMap<>();
        for (DataType dataType : request.getDataTypes()) {
            List<DataPoint> points = new ArrayList<>();
            synchronized (HistoryClient.class) {
                for (DataPoint point : held) {
                    long time = point.getStartTime(TimeUnit.MILLISECONDS);
                    if (point.getDataType().getName().equals(dataType.getName()) && time >= start && time < end) {
                        points.add(point);
                    }
                }
            }
            if (bucketDuration == 0) {
                dataSets.add(new DataSet(dataType, points));
                continue;
            }
            Map<Long, List<DataPoint>> windows = new TreeMap<>();
            for (DataPoint point : points) {
                // Windows are fixed slices of bucketDuration from the start time, even for
                // activity-segment bucketing, where Google Fit cuts buckets at the recorded
                // activities.
                long window = (point.getStartTime(TimeUnit.MILLISECONDS) - start) / bucketDuration;
                if (!windows.containsKey(window)) {
                    windows.put(window, new ArrayList<>());
                }
                windows.get(window).add(point);
            }
            for (Map.Entry<Long, List<DataPoint>> window : windows.entrySet()) {
                if (!bucketDataSets.containsKey(window.getKey())) {
                    bucketDataSets.put(window.getKey(), new ArrayList<>());
                }
                // Each bucket holds the raw points under the input type; Google Fit aggregates
                // each bucket into points of the output type.
                bucketDataSets.get(window.getKey()).add(new DataSet(dataType, window.getValue()));
            }
        }
        List<Bucket> buckets = new ArrayList<>();
        for (List<DataSet> sets : bucketDataSets.values()) {
            // Every bucket gets the activity "unknown", even when bucketed by activity segment.
            buckets.add(new Bucket(request.getBucketType(), "unknown", sets));
        }
        return Tasks.forResult(new DataReadResponse(dataSets, buckets));
    }
}
