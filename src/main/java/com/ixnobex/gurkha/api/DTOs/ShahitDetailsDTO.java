/*
 * Plain holder for a details string and a set of text and numeric date fields, each with its own
 * getter and setter and no logic or validation.
 */
package com.ixnobex.gurkha.api.DTOs;

public class ShahitDetailsDTO {
    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly without the setters. Unset strings are null and unset ints are 0.
     */
    String sahitDetails;
    String baar;
    String gate;
    String day;
    int dayId;
    /**
     * month and mahina are separate strings, as are monthEnId and monthNpId below, and setting one
     * never updates the other.
     */
    String mahina;
    /**
     * The year is kept as a String while date is an int, so callers comparing them must convert
     * one side.
     */
    String yearEn;
    String month;
    int date;
    int monthEnId;
    int monthNpId;

    public String getBaar() {
        return baar;
    }

    public int getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public int getDayId() {
        return dayId;
    }

    public String getGate() {
        return gate;
    }

    public String getMahina() {
        return mahina;
    }

    public String getMonth() {
        return month;
    }

    public int getMonthEnId() {
        return monthEnId;
    }

    public int getMonthNpId() {
        return monthNpId;
    }

    public String getSahitDetails() {
        return sahitDetails;
    }

    public String getYearEn() {
        return yearEn;
    }

    public void setBaar(String baar) {
        this.baar = baar;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public void setMahina(String mahina) {
        this.mahina = mahina;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setMonthEnId(int monthEnId) {
        this.monthEnId = monthEnId;
    }

    public void setMonthNpId(int monthNpId) {
        this.monthNpId = monthNpId;
    }

    public void setSahitDetails(String sahitDetails) {
        this.sahitDetails = sahitDetails;
    }

    public void setYearEn(String yearEn) {
        this.yearEn = yearEn;
    }
}
