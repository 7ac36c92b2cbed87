/*
 * Holds a base URL and one download URL per content type as strings that callers set and read
 * back. Each getter returns its field as stored, which is null until set, and nothing here joins a
 * download URL to BASE_URL. The only value not held in a field is the GCM register URL, which is
 * read from an Android string resource each time it is requested.
 */
package com.ixnobex.gurkha.api.DTOs;

import android.content.Context;

import com.ixnobex.gurkha.R;

public class URIsDTO {
    /**
     * Every URL field starts null and has a matching setter; no format check is done on any of
     * them.
     */
    private String BASE_URL;
    private String monthlyRasifalDownloadURL;
    private String dailyRasifalDownloadURL;
    private String yearlyRasifalDownloadURL;
    private String sapanaKoFalDownloadURL;
    private String shahitDownloadURL;
    private String mantraDownloadURL;
    private String vaastuDownloadURL;
    private String bidheeDownloadURL;
    private String calendarDataDownloadURL;

    public String getBASE_URL() {
        return BASE_URL;
    }

    public String getBidheeDownloadURL() {
        return bidheeDownloadURL;
    }

    public String getCalendarDataDownloadURL() {
        return calendarDataDownloadURL;
    }

    public String getDailyRasifalDownloadURL() {
        return dailyRasifalDownloadURL;
    }

    /**
     * Needs a non-null Context to look up R.string.GCM_REGISTER_URL. Because the value comes from
     * resources, there is no field or setter for it.
     */
    public String getGCM_REGISTER_URL(Context context) {
        return context.getString(R.string.GCM_REGISTER_URL);
    }

    public String getMantraDownloadURL() {
        return mantraDownloadURL;
    }

    public String getMonthlyRasifalDownloadURL() {
        return monthlyRasifalDownloadURL;
    }

    public String getSapanaKoFalDownloadURL() {
        return sapanaKoFalDownloadURL;
    }

    public String getShahitDownloadURL() {
        return shahitDownloadURL;
    }

    public String getVaastuDownloadURL() {
        return vaastuDownloadURL;
    }

    public String getYearlyRasifalDownloadURL() {
        return yearlyRasifalDownloadURL;
    }

    /**
     * Stored exactly as given; a trailing slash, or its absence, is not adjusted here.
     */
    public void setBASE_URL(String BASE_URL) {
        this.BASE_URL = BASE_URL;
    }

    public void setBidheeDownloadURL(String bidheeDownloadURL) {
        this.bidheeDownloadURL = bidheeDownloadURL;
    }

    public void setCalendarDataDownloadURL(String calendarDataDownloadURL) {
        this.calendarDataDownloadURL = calendarDataDownloadURL;
    }

    public void setDailyRasifalDownloadURL(String dailyRasifalDownloadURL) {
        this.dailyRasifalDownloadURL = dailyRasifalDownloadURL;
    }

    public void setMantraDownloadURL(String mantraDownloadURL) {
        this.mantraDownloadURL = mantraDownloadURL;
    }

    public void setMonthlyRasifalDownloadURL(String monthlyRasifalDownloadURL) {
        this.monthlyRasifalDownloadURL = monthlyRasifalDownloadURL;
    }

    public void setSapanaKoFalDownloadURL(String sapanaKoFalDownloadURL) {
        this.sapanaKoFalDownloadURL = sapanaKoFalDownloadURL;
    }

    public void setShahitDownloadURL(String shahitDownloadURL) {
        this.shahitDownloadURL = shahitDownloadURL;
    }

    public void setVaastuDownloadURL(String vaastuDownloadURL) {
        this.vaastuDownloadURL = vaastuDownloadURL;
    }

    public void setYearlyRasifalDownloadURL(String yearlyRasifalDownloadURL) {
        this.yearlyRasifalDownloadURL = yearlyRasifalDownloadURL;
    }
}
