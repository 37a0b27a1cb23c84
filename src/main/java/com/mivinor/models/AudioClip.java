/*
 * Wraps an audio URL and takes its title from the URL's last slash-separated segment, with plus
 * signs turned into spaces.
 */
package com.mivinor.models;

public class AudioClip {

    public String url;
    public String title;

    public AudioClip(String url) {
        this.url = url;
        String[] split = url.split("/");
        this.title = split[split.length-1].replace("+", " ");
    }
}
