/*
 * Gathers the JSON key names for day, vaastu, mantra, rashifal, saait and dream records, plus a
 * few default values, as string constants, so parsing code uses one spelling. Several keys share a
 * value, such as "month_np_id", "types" and "name", since different record kinds use the same
 * field name.
 */
package com.ixnobex.gurkha.api;

public final class DataItems {

    /**
     * Values must match the JSON exactly, spelling included: TITHI reads "thithi" and IS_HOLODAY
     * reads "holiday".
     */
    public static final String GATE = "gate";
    public static final String IS_HOLODAY = "holiday";
    public static final String IS_IMPORTANT = "is_important";
    public static final String PAKSHYA = "pakshya";
    /**
     * DAY reads "date", the English day of month; the Nepali day is under GATE.
     */
    public static final String DAY = "date";
    public static final String BAAR = "baar";
    public static final String MONTH_NP_ID = "month_np_id";
    public static final String MAHINA = "mahina";
    public static final String DAY_INFO = "day_info";
    public static final String TITHI = "thithi";
    /**
     * MONTH_EN reads the month as text, while MONTH_EN_ID holds its number.
     */
    public static final String MONTH_EN = "month";
    public static final String MONTH_EN_ID = "month_en_id";
    public static final String YEAR_EN = "year_en";
    public static final String TITHI_END = "tithi_baje";
    public static final String NAKSHATRA = "nakshatra";
    public static final String NAKSHATRA_END = "nakshatra_baje";
    public static final String YOG = "yog";
    /**
     * Unlike the other end-time keys ending in "_baje", YOG_END is "yog_bajesamma".
     */
    public static final String YOG_END = "yog_bajesamma";
    public static final String KARAN = "karan";
    public static final String KARAN_END = "karan_baje";
    public static final String UKARAN = "u_karan";
    public static final String UKARAN_END = "u_karan_baje";
    public static final String AANADI_YOGA = "aanandiyoga";
    public static final String SUNRISE = "sunrise";
    public static final String SUNSET = "sunset";
    public static final String BHADRA = "bhadra";
    public static final String DUI_PUSKAR_TRI_PUSKAR = "duipuskar_tripuskar";
    public static final String SURYA_RASHIMA = "surya_rashima";
    public static final String CHANDRA_RASHI = "chandra_rashi";
    public static final String SAKAY = "sakey";
    public static final String RAJA = "raja";
    public static final String MANTRI = "mantri";
    public static final String NEPAL_SAMBAT = "nepal_sambat";
    public static final String SAMWATSAR = "samwatsar";
    public static final String DAY_ID = "day_id";
    public static final String YEAR_NP = "year_np";
    public static final String NEWARI_TITHI = "newari_tithi";
    public static final String IS_INDEGENOUS = "indigenous";

    //Vaastu Calculator
    public static final String VAASTU_TITLE = "name";
    /**
     * Vaastu and saait records both use "name" for a title and "types" for a nested list.
     */
    public static final String VAASTU_DETAILS = "types";

    //Mantra
    public static final String MANTRA_TITLE = "mantra";
    public static final String MANTRA_DETAILS = "mantra_detail";


    // Default values
    public static final int DEFAULT_NUM = 0;
    /**
     * Fallbacks: DEFAULT_NUM 0 for numbers, DEFAULT_STRING for text, and DEFAULT_DAY_INFO, a fixed
     * Devanagari message, for day info.
     */
    public static final String DEFAULT_STRING = "";
    public static final String DEFAULT_DAY_INFO = "यो दिनको बारेमा बिस्तृत जानकारी हामी आउदो बर्ष उपलब्ध गराउने छौ। ";

    // RASI FAL
    public static final String RASIFAL_MONTH_NP_ID = "month_np_id";
    public static final String RASIFAL_DAY_NP_ID = "day_np_id";
    public static final String RASIFAL_YEAR_NP = "year_np";
    public static final String RASIFAL_ID = "rashi_id";
    public static final String RASIFAL_VALUE = "rashi_detail";
    public static final String RASIFAL_NAME = "rashi";

    // SHAHIT

    public static final String SHAHIT_ID = "saait_id";
    /**
     * SHAHIT_DETAILS_DAY reads "day", unlike DAY above, while SHAHIT_DETAILS_DATE carries "date".
     */
    public static final String SHAHIT_NAME = "name";
    public static final String SHAHIT_DETAILS_SHAHIT_DETAILS = "sahit_detail";
    public static final String SHAHIT_JSON_ARRAY_STRING = "types";
    public static final String SHAHIT_DETAILS_BAAR = "baar";
    public static final String SHAHIT_DETAILS_DAY = "day";
    public static final String SHAHIT_DETAILS_MAHINA = "mahina";
    public static final String SHAHIT_DETAILS_DAY_ID = "day_id";
    public static final String SHAHIT_DETAILS_GATE = "gate";
    public static final String SHAHIT_DETAILS_YEAR_EN = "year_en";
    public static final String SHAHIT_DETAILS_MONTH_NP_ID = "month_np_id";
    public static final String SHAHIT_DETAILS_MONTH_EN_ID = "month_en_id";
    public static final String SHAHIT_DETAILS_DATE = "date";
    public static final String SHAHIT_DETAILS_MONTH = "month";
    public static final String SHAHIT_DETAILS_TYPES = "types";

    // SAPANA PHAL

    public static final String SAPANA = "dream";
    /**
     * Dream records pair "dream" with "result"; SAPANA_SEARCH_KEYWORD names the "engAbbr" field.
     */
    public static final String SAPANA_KO_FAL = "result";
    public static final String SAPANA_SEARCH_KEYWORD = "engAbbr";



    }
