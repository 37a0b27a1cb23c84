/*
 * Gson-mappable shape of a YouTube video list response: a list of items, each with snippet,
 * content details and statistics. Field names must match the response keys, except the default
 * thumbnail, whose key is a Java keyword.
 */
package com.mivinor.models;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YoutubeDetailsListResponse {

    public ArrayList<YoutubeVideoDetails> items;

    public class YoutubeVideoDetails {
        public String id;
        public Snippet snippet;
        public ContentDetails contentDetails;
        public Statistics statistics;

        public class Snippet {
            public String title;
            public String description;
            public String channelId;
            public String categoryId;
            public ArrayList<String> tags;
            public Thumbnails thumbnails;

            public class Thumbnails {
                /**
                 * "default" is a Java keyword, so the field takes another name and SerializedName
                 * maps it back to the JSON key.
                 */
                @SerializedName("default") public Thumbnail defaultThumbnail;

                public class Thumbnail {
                    public String url;
                    /**
                     * A decoded image, not a text field. Gson leaves it null unless the input has
                     * an "image" key.
                     */
                    public Bitmap image;
                    /**
                     * Integer rather than int, so a missing size stays null instead of 0.
                     */
                    public Integer height;
                    public Integer width;
                }
            }
        }

        public class ContentDetails {
            /**
             * Kept as the raw duration string; nothing here parses it.
             */
            public String duration;
        }

        /**
         * Counts are Strings and must be parsed before any arithmetic; a missing count is null.
         */
        public class Statistics {
            public String viewCount;
            public String likeCount;
            public String dislikeCount;
            public String favoriteCount;
        }
    }
}
