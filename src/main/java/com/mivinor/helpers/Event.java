package com.mivinor.helpers;

/**
 * Wraps a value sent through LiveData so that it is acted on once.
 */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    // The content the first time; null once it has been handled.
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }
}
