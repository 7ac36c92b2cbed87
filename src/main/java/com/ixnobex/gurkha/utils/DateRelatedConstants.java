package com.ixnobex.gurkha.utils;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Month and week-day names of both calendars, indexed as NepaliDateUtil counts them: months from
 * 0 (January, Baisakh) and days from Sunday 0 to Saturday 6. The two date strings are the result
 * lines of the date converter.
 */
public final class DateRelatedConstants {

    public static final String[] engMonths = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    public static final String[] nepaliMonths = {"बैशाख", "जेठ", "असार", "साउन", "भदौ", "असोज",
            "कात्तिक", "मंसिर", "पुस", "माघ", "फागुन", "चैत"};

    public static final String[] lngNepaliDays = {"आइतबार", "सोमबार", "मङ्गलबार", "बुधबार",
            "बिहिबार", "शुक्रबार", "शनिबार"};

    /**
     * Without the "बार" ending, which callers add where they need it.
     */
    public static final String[] shortNepaliDays = {"आइत", "सोम", "मङ्गल", "बुध", "बिहि", "शुक्र", "शनि"};

    /**
     * E.g. "14 April 2019, Sunday" for year 2019, month 3, day 14 and day of week 0.
     */
    public static String getEnglishDateString(int year, int month, int day, int dayOfWeek) {
        return day + " " + engMonths[month] + " " + year + ", "
                + new DateFormatSymbols(Locale.ENGLISH).getWeekdays()[dayOfWeek + 1];
    }

    /**
     * E.g. "२०७६ बैशाख १, आइतबार" for year 2076, month 0, day 1 and day of week 0.
     */
    public static String getNepaliDateString(int year, int month, int day, int dayOfWeek) {
        return RandomUtils.fixNepaliTimeFormat(year + " " + nepaliMonths[month] + " " + day + ", "
                + lngNepaliDays[dayOfWeek]);
    }
}
