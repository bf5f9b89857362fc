package com.callano.pedometer.utils;

import java.util.Locale;
import java.util.Random;

/** Figures for the screens: distance and calories from steps, two-decimal texts. */
public class CalcUtils {

    private static final Random RANDOM = new Random();

    /** Distance in km for a step count, at 0.6 m a step, with two decimals (e.g. 1000 → "0.60"). */
    public static String getDistanceByStep(long step) {
        return String.format(Locale.US, "%.2f", step * 0.6f / 1000);
    }

    /** Calories (kcal) for a step count, for 60 kg at 0.6 m a step, with one decimal. */
    public static String getCalorieByStep(long step) {
        return String.format(Locale.US, "%.1f", step * 0.6f * 60 * 1.036f / 1000);
    }

    /** A number with two decimals, e.g. 1.5 → "1.50". */
    public static String getTwoPoint(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** An amount of money in yuan with two decimals, e.g. 12.5 → "12.50". */
    public static String getTwoPointMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    /**
     * For a fix of middling trust the signal icon is either of two middle levels; this picks one
     * at random.
     */
    public static boolean getRandomGps() {
        return RANDOM.nextBoolean();
    }
}
