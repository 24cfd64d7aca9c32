/*
 * Static helpers for wall-clock arithmetic in the default time zone. Most methods work in seconds
 * since local midnight and take times as "H:mm" strings. They also turn second counts and
 * timestamps into display text.
 */
package nl.pririren.util;

import java.text.DateFormat;
import java.util.Calendar;

import org.apache.commons.lang.time.FastDateFormat;

public class TimeUtil
{
    private static final FastDateFormat minuteFormat = FastDateFormat.getInstance("mm:ss");

    /**
     * Milliseconds are dropped, so 13:05:42 gives 47142.
     */
    private static int currentSeconds()
    {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + (calendar.get(Calendar.MINUTE) * 60) + calendar.get(Calendar.SECOND);
    }

    public static long milisToMidnight()
    {
        Calendar calendar = Calendar.getInstance();
        // At 23:59:30 this is 30, which returns 30000.
        int seconds = (24 * 60 * 60 - calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 - calendar.get(Calendar.MINUTE) * 60 - calendar.get(Calendar.SECOND));
        return seconds * 1000;
    }

    public static String readableTime(final long milis)
    {
        return FastDateFormat.getTimeInstance(DateFormat.MEDIUM).format(milis);
    }

    public static int timeUntil(String time)
    {
        int sec = secondsInDay(time);
        int cur = currentSeconds();
        // A target up to a minute in the past still counts as now. For "10:00", a time of 10:00:30
        // gives 0, but 10:01:00 moves the target to tomorrow and gives 86340.
        if (cur - sec >= 60)
        {
            sec += (24 * 60 * 60);
        }
        return Math.max(sec - cur, 0);
    }

    public static int secondsInDay(String time)
    {
        // Turn 23:15 into seconds since the start of the day.
        String[] arr = time.split(":");
        // Seconds in the input are ignored: "23:15" gives 83700. Fewer than two parts throws an
        // index exception.
        return Integer.valueOf(arr[0]) * 60 * 60 + Integer.valueOf(arr[1]) * 60;
    }

    public static String readableTimeUntil(int sec)
    {
        // Above two minutes only hours and minutes show: 3725 gives "1h 2m" and 125 gives "0h 2m".
        // Otherwise 90 gives "1m 30s".
        if (sec > 120)
        {
            return (sec / 3600) + "h " + ((sec % 3600) / 60) + "m";
        }
        else
        {
            return (sec / 60) + "m " + (sec % 60) + "s";
        }
    }

    public static String readableAsMinuteFormat(int sec)
    {
        int min = sec / 60;
        // Seconds are always two digits, and minutes are left out when zero: 65 gives "1m05s" and
        // 5 gives "05s".
        return (min > 0 ? min + "m" : "") + String.format("%02d", sec % 60) + "s";
    }

    public static String readableTime(String time)
    {
        String[] arr = time.split(":");
        int hour = Integer.valueOf(arr[0]);
        while (hour >= 24)
        {
            hour = hour - 24;
        }
        int min = Integer.valueOf(arr[1]);
        // Minute overflow is dropped without carrying into the hour, so "25:70" gives "1:10 AM".
        while (min >= 60)
        {
            min = min - 60;
        }
        boolean pm = hour >= 12;
        if (pm)
        {
            hour = hour - 12;
        }
        if (hour == 0)
        {
            hour = 12;
        }
        String m = String.valueOf(min);
        // "13:5" gives "1:05 PM", "0:30" gives "12:30 AM".
        return hour + ":" + (m.length() == 1 ? "0" + m : m) + " " + (pm ? "PM" : "AM");
    }

    public static String readableCurrentTime()
    {
        Calendar calendar = Calendar.getInstance();
        // Neither field is zero-padded here. readableTime pads the minutes.
        String time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        return readableTime(time);
    }

    public static String minutesSince(long timestamp)
    {
        // Only minutes and seconds are printed, so an elapsed time of one hour or more wraps: 1h
        // 2m 5s shows as "02:05".
        return minuteFormat.format(System.currentTimeMillis() - timestamp);
    }

    public static boolean isFinished(long timestamp, int duration)
    {
        // duration in minutes
        return (System.currentTimeMillis() > timestamp + (duration * 60 * 1000));
    }
}
