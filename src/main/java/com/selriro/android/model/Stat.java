package com.selriro.android.model;

/**
 * Listener statistics read from a station's stat url.
 */
public class Stat {

    private Listeners listeners;

    public Listeners getListeners() {
        return listeners;
    }

    public static class Listeners {

        private int current;

        public int getCurrent() {
            return current;
        }
    }
}
