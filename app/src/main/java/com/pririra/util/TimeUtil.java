package com.pririra.util;

import java.util.Calendar;

/** Time helpers. */
public final class TimeUtil {
    private TimeUtil() {
    }

    /** Midnight (local time) of the given day; month counts from 1. */
    public static long getTimeInMillis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 0, 0, 0);
        return c.getTimeInMillis();
    }
}
