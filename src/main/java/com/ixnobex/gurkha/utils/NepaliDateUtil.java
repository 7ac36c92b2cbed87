/*
 * Converts dates between the Bikram Sambat and Gregorian calendars by reducing every input to one
 * day count. Each factory turns its input into that count, the English ones by subtracting UTC
 * midnights and the Nepali ones by summing month lengths from MONTH_DAYS. The private constructor
 * then derives both calendars from the count: the Nepali fields by walking the same table month by
 * month, the English date by adding whole days to EPOCH_MILLIS in UTC. next and compare work on
 * the count alone, and getCalendar hands out the held Calendar itself, so changes to it show in
 * the English getters.
 */
package com.ixnobex.gurkha.utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * One day in both calendars: Bikram Sambat, from the month-length table for BS 2000 to 2091, and
 * Gregorian. Months are 0-based in both, as Calendar.MONTH is, and days of the week run from
 * Sunday 0 to Saturday 6. A date is held as its day count from BS 2000-01-01, which is AD
 * 1943-04-14; the English day is kept as a Calendar at local midnight.
 */
public class NepaliDateUtil {
    /**
     * Year of the first row of MONTH_DAYS; a year's row is found at year - START_YEAR.
     */
    private static final int START_YEAR = 2000;
    /**
     * 86,400,000 ms. Every UTC day has exactly this length, which is what lets millisecond
     * differences divide into whole days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * All day arithmetic runs in UTC, which has no daylight saving; in a local zone a 23-hour day
     * would make the truncating division land one day short.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * Must stay after UTC: static fields initialise in textual order and utcMillis reads UTC, so
     * moving this line above it would pass null to Calendar.getInstance.
     */
    private static final long EPOCH_MILLIS = utcMillis(1943, Calendar.APRIL, 14);

    /**
     * Days in each Nepali month, one row per year from START_YEAR.
     */
    private static final int[][] MONTH_DAYS = {
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2000
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2001
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2002
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2003
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2004
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2005
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2006
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2007
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31}, // 2008
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2009
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2010
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2011
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30}, // 2012
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2013
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2014
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2015
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30}, // 2016
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2017
            {31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2018
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2019
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2020
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2021
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2022
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2023
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2024
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2025
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2026
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2027
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2028
            {31, 31, 32, 31, 32, 30, 30, 29, 30, 29, 30, 30}, // 2029
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2030
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2031
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2032
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2033
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2034
            {30, 32, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31}, // 2035
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2036
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2037
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2038
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30}, // 2039
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2040
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2041
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2042
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30}, // 2043
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2044
            {31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2045
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2046
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2047
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2048
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2049
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2050
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2051
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2052
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2053
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2054
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2055
            {31, 31, 32, 31, 32, 30, 30, 29, 30, 29, 30, 30}, // 2056
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2057
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2058
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2059
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2060
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2061
            {30, 32, 31, 32, 31, 31, 29, 30, 29, 30, 29, 31}, // 2062
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2063
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2064
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2065
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31}, // 2066
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2067
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2068
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2069
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30}, // 2070
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2071
            {31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2072
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2073
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2074
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2075
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2076
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2077
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2078
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2079
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2080
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2081
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2082
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2083
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2084
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2085
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2086
            {31, 31, 32, 31, 31, 31, 30, 30, 29, 30, 30, 30}, // 2087
            {30, 31, 32, 32, 30, 31, 30, 30, 29, 30, 30, 30}, // 2088
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30}, // 2089
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30}, // 2090
            {31, 31, 32, 31, 31, 31, 30, 30, 29, 30, 30, 30}, // 2091
    };
    /**
     * Filled once in the static block below with keys 2000 to 2091; its values are the MONTH_DAYS
     * rows themselves, not copies.
     */
    private static final Map<Integer, int[]> NEPALI_MAP = new HashMap<>();

    static {
        for (int i = 0; i < MONTH_DAYS.length; i++) {
            NEPALI_MAP.put(START_YEAR + i, MONTH_DAYS[i]);
        }
    }

    /**
     * Days since BS 2000-01-01, which is day 0; next adds to it, compare subtracts it, and every
     * other field is derived from it in the constructor.
     */
    private final int days;
    private final int nepaliYear;
    private final int nepaliMonth;
    private final int nepaliDay;
    private final Calendar calendar;

    private NepaliDateUtil(int days) {
        this.days = days;
        int year = START_YEAR;
        int month = 0;
        int rest = days;
        // Subtracts whole months until the rest fits in the current one. Example: days 40 takes
        // off month 0 of 2000 (30), leaving 10, which is under month 1's 32, so the date is year
        // 2000, month 1, day 11. The count must lie within the table: past the end of 2091 the row
        // index runs beyond MONTH_DAYS and throws ArrayIndexOutOfBoundsException.
        while (rest >= MONTH_DAYS[year - START_YEAR][month]) {
            rest -= MONTH_DAYS[year - START_YEAR][month];
            if (++month == 12) {
                month = 0;
                year++;
            }
        }
        nepaliYear = year;
        nepaliMonth = month;
        // +1 because the rest counts from 0 within the month while dates start at 1.
        nepaliDay = rest + 1;

        Calendar english = Calendar.getInstance(UTC);
        // days * DAY_MILLIS is computed in long, as DAY_MILLIS is long, so the product does not
        // overflow int. Example: days 40 gives 1943-05-24, the same day as BS 2000, month 1, day
        // 11.
        english.setTimeInMillis(EPOCH_MILLIS + days * DAY_MILLIS);
        calendar = Calendar.getInstance();
        // clear zeroes the time fields, so after set the calendar holds that date at local
        // midnight in the default zone rather than in UTC.
        calendar.clear();
        calendar.set(english.get(Calendar.YEAR), english.get(Calendar.MONTH), english.get(Calendar.DAY_OF_MONTH));
    }

    private static long utcMillis(int year, int month, int day) {
        Calendar c = Calendar.getInstance(UTC);
        // clear drops the current time, so the result is exactly midnight UTC of that date.
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    public static NepaliDateUtil initToday() {
        // Today's date as the device's default zone sees it.
        return initWithEnglishCalendar(Calendar.getInstance());
    }

    public static NepaliDateUtil initWithEnglishCalendar(Calendar calendar) {
        return initWithEnglishDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static NepaliDateUtil initWithEnglishDate(int year, int month, int day) {
        // Both ends are UTC midnights, so the difference is an exact multiple of DAY_MILLIS.
        // Example: 1943-04-24 gives 10 days, BS 2000, month 0, day 11.
        return new NepaliDateUtil((int) ((utcMillis(year, month, day) - EPOCH_MILLIS) / DAY_MILLIS));
    }

    /**
     * A day past the end of the month runs on into the next month.
     */
    public static NepaliDateUtil initWithNepaliDate(int year, int month, int day) {
        // day - 1 because day 1 is count 0. Example: (2000, 1, 11) gives 10 plus month 0's 30 =
        // 40, the same count the constructor turns back into that date.
        int days = day - 1;
        for (int y = START_YEAR; y < year; y++) {
            for (int monthDays : MONTH_DAYS[y - START_YEAR]) {
                days += monthDays;
            }
        }
        for (int m = 0; m < month; m++) {
            days += MONTH_DAYS[year - START_YEAR][m];
        }
        return new NepaliDateUtil(days);
    }

    /**
     * Reads the form getNepaliDateString writes, e.g. "2076-01-15" for the 15th of Baisakh 2076.
     */
    public static NepaliDateUtil initWithNepaliDateString(String date) {
        String[] parts = date.split("-");
        // Turns the 1-based month in the text into the 0-based one initWithNepaliDate expects; the
        // text needs three dash-separated numbers, otherwise parsing throws.
        return initWithNepaliDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
    }

    /**
     * Nepali year mapped to the day count of each of its months.
     */
    public Map<Integer, int[]> getNepaliMap() {
        // Returns the shared map itself; its arrays are the MONTH_DAYS rows, so writing into one
        // changes every later conversion.
        return NEPALI_MAP;
    }

    /**
     * A new date that many days later, or earlier for a negative count.
     */
    public NepaliDateUtil next(int days) {
        // Goes through the constructor, so month and year rollovers in both calendars need no
        // special handling.
        return new NepaliDateUtil(this.days + days);
    }

    /**
     * 0 for the same day, -1 when this date is after other and 1 when it is before.
     */
    public int compare(NepaliDateUtil other) {
        // Example: this at count 40 and other at 10 gives signum(-30) = -1.
        return Integer.signum(other.days - days);
    }

    /**
     * Year, 1-based month and day, e.g. "2076-01-15"; initWithNepaliDateString reads it back.
     */
    public String getNepaliDateString() {
        // Locale.US keeps the digits ASCII whatever the default locale is, so Integer.parseInt in
        // initWithNepaliDateString can read them back.
        return String.format(Locale.US, "%04d-%02d-%02d", nepaliYear, nepaliMonth + 1, nepaliDay);
    }

    public int getNepaliYear() {
        return nepaliYear;
    }

    public int getNepaliMonth() {
        return nepaliMonth;
    }

    public int getNepaliDay() {
        return nepaliDay;
    }

    public int getEnglishYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getEnglishMonth() {
        // 0-based, as Calendar.MONTH is.
        return calendar.get(Calendar.MONTH);
    }

    public int getEnglishDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDayOfWeek() {
        // Calendar numbers Sunday 1 to Saturday 7, so subtracting SUNDAY gives 0 to 6; Saturday
        // gives 7 - 1 = 6.
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /**
     * The English day at local midnight.
     */
    public Calendar getCalendar() {
        // Returned as held, not copied; a caller that changes it also changes what the English
        // getters return.
        return calendar;
    }
}
