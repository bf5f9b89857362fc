// Stand-in for the maker's helper library (cn.frank.androidlib): day strings ("yyyy-MM-dd") and the Monday-to-Sunday week around a day.
package cn.frank.androidlib.utils.system;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {
    private static final String DAY = "yyyy-MM-dd";

    /** Today. */
    public static String getCurDate() {
        return format(Calendar.getInstance());
    }

    /** The day {@code days} days before {@code date}. */
    public static String getBeforeDate(String date, int days) {
        return getAfterDate(date, -days);
    }

    /** The day {@code days} days after {@code date}. */
    public static String getAfterDate(String date, int days) {
        Calendar day = parse(date);
        day.add(Calendar.DAY_OF_MONTH, days);
        return format(day);
    }

    /** The Monday of the week that holds {@code date}. */
    public static String getWeekStartTime(String date) {
        Calendar day = parse(date);
        int sinceMonday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        day.add(Calendar.DAY_OF_MONTH, -sinceMonday);
        return format(day);
    }

    /** The Sunday of the week that holds {@code date}. */
    public static String getWeekEndTime(String date) {
        return getAfterDate(getWeekStartTime(date), 6);
    }

    /** Reads "yyyy-MM-dd"; a missing or unreadable date counts as today. */
    private static Calendar parse(String date) {
        Calendar day = Calendar.getInstance();
        if (date != null) {
            try {
                day.setTime(new SimpleDateFormat(DAY, Locale.US).parse(date));
            } catch (ParseException ignored) {
            }
        }
        return day;
    }

    private static String format(Calendar day) {
        return new SimpleDateFormat(DAY, Locale.US).format(day.getTime());
    }
}
