/*
 * Logs analytics events named select_content when the user enters and exits an activity tile.
 * sendEntered stores the tile ID, the worksheet type and a new random UUID in static fields, then
 * logs an entered event. sendExited reuses those fields for an exited event that carries a
 * completed flag, then clears them. An exit with no prior entry logs nothing. Because the state is
 * static, only one tile is tracked at a time, and a second sendEntered replaces the first before
 * it exits.
 */
package com.mivinor.helpers;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class ActivityLoggingHelper {
    public static String tileId;
    public static String worksheetType;
    public static String activityUuid;

    public static void sendEntered(Context context, String tileId) {
        sendEntered(context, tileId, null);
    }

    public static void sendEntered(Context context, String tileId, String worksheetType) {

            ActivityLoggingHelper.tileId = tileId;
            ActivityLoggingHelper.worksheetType = worksheetType;
            // A new UUID for each entry lets the matching exit event be linked back to it.
            ActivityLoggingHelper.activityUuid = UUID.randomUUID().toString();

            Bundle b = new Bundle();
            b.putString("tile_id", tileId == null ? "" : tileId);
            b.putString("worksheet_type", worksheetType == null ? "" : worksheetType);
            b.putString("activity_uuid", ActivityLoggingHelper.activityUuid);
            b.putString(AnalyticFieldName.INSTANCE.getItem_name(), "entered");
            b.putString(AnalyticFieldName.INSTANCE.getContent_type(), "activities");

            AnalyticLogger.INSTANCE.logEvent("select_content", b);

    }

    public static void sendExited(Context context, boolean completed) {
        // With no pending entry, the fields are cleared and nothing is logged, so a second exit in
        // a row is dropped.
        if(ActivityLoggingHelper.tileId == null || ActivityLoggingHelper.activityUuid == null) {
            ActivityLoggingHelper.tileId = null;
            ActivityLoggingHelper.worksheetType = null;
            ActivityLoggingHelper.activityUuid = null;
            return;
        }

        Bundle b = new Bundle();
        b.putString("tile_id", tileId == null ? "" : tileId);
        b.putString("worksheet_type", worksheetType == null ? "" : worksheetType);
        b.putString("activity_uuid", activityUuid == null ? "" : activityUuid);
        b.putBoolean("completed", completed);
        b.putString("item_name", "exited");
        b.putString("content_type", "activities");

        AnalyticLogger.INSTANCE.logEvent("select_content", b);
        ActivityLoggingHelper.tileId = null;
        ActivityLoggingHelper.worksheetType = null;
        ActivityLoggingHelper.activityUuid = null;
    }
}
