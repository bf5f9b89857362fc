package com.callano.pedometer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date texts. */
public class DateUtils {

    /** Today's date as yyyy-MM-dd, the form the server gives with today's steps. */
    public static String getCurTodayDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
