/*
 * Gson-mappable shape of a search response, in which each item's "id" object is mapped onto
 * videoId, which holds the video id string.
 */
package com.mivinor.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YoutubeSearchListResponse {

    public ArrayList<YoutubeVideo> items;

    public class YoutubeVideo {
        @SerializedName("id") public VideoId videoId;

        public class VideoId {
            public String videoId;
        }
    }
}
