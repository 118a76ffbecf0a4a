package com.zaldedor.fphiwidgetcore;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks and swipes made during a capture, with their times.
 */
public class GestureLog {
    private final List<String> entries = new ArrayList<>();

    public synchronized void recordClick(long time, String buttonId) {
        entries.add(time + " click " + buttonId);
    }

    public synchronized void recordSwipe(long time, String direction) {
        entries.add(time + " swipe " + direction);
    }

    public synchronized List<String> getEntries() {
        return new ArrayList<>(entries);
    }
}
