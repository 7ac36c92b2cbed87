/*
 * Returns almanac text for a Nepali date from fixed Devanagari tables: a Brihaspati rashi, a
 * season and a Surya rashi. Each is a static lookup with no shared state.
 */
package com.ixnobex.gurkha.api;

public class PanchangaFactory {


    /**
     * Brihaspati rashi for the given nepali date
     *
     * @param year  nepali year
     * @param month nepali month starting from 0
     * @param date  nepali day
     * @return rashi name, empty when not known
     */
    public static String getBrihaspati(int year, int month, int date) {

        //Implemented only for year 2074
        String brihaspati = "";
        // Only year 2074 has values, and any other year returns an empty string. Example: month 4,
        // day 25 fails the first test, since the day is above 21, and matches the second, whose
        // limit is 27.
        if (year == 2074 && month < 12 && date < 33) {
            if (month <= 4 && date <= 21) {
                brihaspati = "कन्या";
            } else if (month >= 4 && month < 10 && date <= 27) {
                brihaspati = "तुला";
            } else if ((month == 10 && date > 24) || (month == 11 && date <= 24)) {
                brihaspati = "बृश्चिक";
            } else {
                brihaspati = "तुला";
            }
        }
        return brihaspati;
    }

    private static String[] ritus = {"बसन्त ", "गृष्म", "वर्षा", "शरद", "हेमन्त", "शिशिर"};

    public static String getRitu(int month) {
        String ritu = "";
        // Months map in pairs: 11 and 0 to the first season, 1 and 2 to the second, and so on
        // through 9 and 10. Anything outside 0 to 11 leaves the result empty.
        switch (month) {
            case 11:
            case 0:
                ritu = ritus[0];
                break;
            case 2:
            case 1:
                ritu = ritus[1];
                break;
            case 3:
            case 4:
                ritu = ritus[2];
                break;
            case 5:
            case 6:
                ritu = ritus[3];
                break;
            case 7:
            case 8:
                ritu = ritus[4];
                break;
            case 9:
            case 10:
                ritu = ritus[5];
                break;
        }
        return ritu;
    }

    private static String[] rashiList = {"मेष", "बृष", "मिथुन", "कर्कट", "सिंह", "कन्या", "तुला", "बृश्चिक", "धनु", "मकर", "कुम्भ", "मीन"};

    /**
     * Surya rashi for the given month
     *
     * @param month index into the rashi list
     * @return rashi name
     */
    public static String getSuryaRashi(int month) {
        // Indexes directly, so month must lie in 0 to 11 or an ArrayIndexOutOfBoundsException is
        // thrown.
        return rashiList[month];
    }


}
