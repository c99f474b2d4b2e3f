package com.BeldaVex.SpeedBoostLite.events;

/**
 * A search has finished filtering the app list.
 */
public class SearchResultsEvent {
    private final boolean empty;

    public SearchResultsEvent(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
