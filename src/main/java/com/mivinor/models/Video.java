package com.mivinor.models;

/**
 * Builds a watch URL and a display title from a video id without validating or encoding it, so
 * "abc" yields ".../watch?v=abc" and "youtu.be/abc".
 */
public class Video {

    public String videoId;
    public String url;
    public String title;

    public Video(String videoId) {
        this.videoId = videoId;
        this.url = "https://www.youtube.com/watch?v=" + videoId;
        this.title = "youtu.be/" + videoId;
    }
}
