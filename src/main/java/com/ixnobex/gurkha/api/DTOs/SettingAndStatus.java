/*
 * Holds app-wide settings and status in plain fields: flags for which local databases have been
 * created, notification and download switches, two separate calendar-update flags, version
 * numbers, a splash delay, and a start and end year for calendar setup. The constructor fills in
 * defaults. Every other method is a getter or setter that reads or writes one field, with no
 * validation or side effect. A new instance therefore starts from the defaults set here until its
 * setters are called.
 */
package com.ixnobex.gurkha.api.DTOs;

import android.content.SharedPreferences;

public class SettingAndStatus {
    /**
     * This and the next seven database-created flags are not set in the constructor, so each
     * starts false until its own setter is called.
     */
    private boolean isMantraDBCreated;
    private boolean isShahitDBCreated;
    private boolean isVaastuDBCreated;
    private boolean isYearlyRasifalDBCreated;
    private boolean isMonthlyRasifalDBCreated;
    private boolean is90YearsDBCreated;
    private boolean is2YearsFullDBCreated;
    private boolean isSapanaKoFalDBCreated;
    /**
     * This flag is separate from calendarDataUpdateAvailable below. setCalendarUpdateAvailable
     * writes only this field, so code that checks one flag will not see a change made to the
     * other.
     */
    private boolean isCalendarUpdateAvailable;
    /**
     * These download and sticky-notification switches keep the Java default of false, unlike the
     * four notification switches after them, which the constructor turns on.
     */
    private boolean shouldDownloadDailyImageAutomatically;
    private boolean shouldDownloadDailyRashifal;
    private boolean mustDownloadNewUpdate;
    private boolean stickyNotification;
    private boolean shouldPushDailyInfoNotification;
    private boolean shouldPushBihaniKoNotification;
    private boolean updateNotification;
    private boolean greetingsNotification;
    /**
     * The start and end years default to 2072 and 2073. The setters accept any int, so nothing
     * keeps the start at or below the end.
     */
    private int calendarInitializeStartingYear;
    private int calendarInitializeEndingYear;
    private boolean calendarDataUpdateAvailable;
    /**
     * The splash delay and the two version numbers get their starting values from field
     * initializers rather than the constructor, and keep them until their setters run.
     */
    private int splashScreenDelay = 200;
    private int newAppVersion = 999999999;
    private int ObsoleteVersion = 999999999;
    /**
     * Set true by the constructor and changed only through setFirstTimeRun.
     */
    private boolean isFirstTimeRun;
    private SharedPreferences mPreferences;


    /**
     * Turns on first-run and all four notification switches, turns off the calendar data update,
     * and sets the calendar year range to 2072 to 2073. Every field not named here keeps its
     * initializer or Java default.
     */
    public SettingAndStatus() {
        this.isFirstTimeRun = true;
        this.calendarDataUpdateAvailable = false;
        shouldPushDailyInfoNotification =true;
        shouldPushBihaniKoNotification = true;
        updateNotification =true;
        greetingsNotification =true;
        calendarInitializeStartingYear = 2072;
        calendarInitializeEndingYear = 2073;

    }



    public int getCalendarInitializeEndingYear() {
        return calendarInitializeEndingYear;
    }

    public int getCalendarInitializeStartingYear() {
        return calendarInitializeStartingYear;
    }

    public int getNewAppVersion() {
        return newAppVersion;
    }

    public int getObsoleteVersion() {
        return ObsoleteVersion;
    }

    public int getSplashScreenDelay() {
        return splashScreenDelay;
    }

    public boolean is2YearsFullDBCreated() {
        return is2YearsFullDBCreated;
    }

    public boolean is90YearsDBCreated() {
        return is90YearsDBCreated;
    }

    public boolean isCalendarDataUpdateAvailable() {
        return calendarDataUpdateAvailable;
    }

    public boolean isCalendarUpdateAvailable() {
        return isCalendarUpdateAvailable;
    }

    public boolean isFirstTimeRun() {
        return isFirstTimeRun;
    }

    public boolean isGreetingsNotification() {
        return greetingsNotification;
    }

    public boolean isMantraDBCreated() {
        return isMantraDBCreated;
    }

    public boolean isMonthlyRasifalDBCreated() {
        return isMonthlyRasifalDBCreated;
    }

    public boolean isMustDownloadNewUpdate() {
        return mustDownloadNewUpdate;
    }

    public boolean isSapanaKoFalDBCreated() {
        return isSapanaKoFalDBCreated;
    }

    public boolean isShahitDBCreated() {
        return isShahitDBCreated;
    }

    /**
     * Boolean getters keep the is prefix even for fields that already start with should, which
     * gives names such as isShouldDownloadDailyImageAutomatically.
     */
    public boolean isShouldDownloadDailyImageAutomatically() {
        return shouldDownloadDailyImageAutomatically;
    }

    public boolean isShouldDownloadDailyRashifal() {
        return shouldDownloadDailyRashifal;
    }

    public boolean isShouldPushBihaniKoNotification() {
        return shouldPushBihaniKoNotification;
    }

    public boolean isShouldPushDailyInfoNotification() {
        return shouldPushDailyInfoNotification;
    }

    public boolean isStickyNotification() {
        return stickyNotification;
    }

    public boolean isUpdateNotification() {
        return updateNotification;
    }

    public boolean isVaastuDBCreated() {
        return isVaastuDBCreated;
    }

    public boolean isYearlyRasifalDBCreated() {
        return isYearlyRasifalDBCreated;
    }

    /**
     * Writes calendarDataUpdateAvailable only; the similarly named setCalendarUpdateAvailable
     * writes the other flag.
     */
    public void setCalendarDataUpdateAvailable(boolean calendarDataUpdateAvailable) {
        this.calendarDataUpdateAvailable = calendarDataUpdateAvailable;
    }

    /**
     * There is no range check, so an end year before the start year is stored as given, for
     * example start 2072 and end 2070.
     */
    public void setCalendarInitializeEndingYear(int calendarInitializeEndingYear) {
        this.calendarInitializeEndingYear = calendarInitializeEndingYear;
    }

    public void setCalendarInitializeStartingYear(int calendarInitializeStartingYear) {
        this.calendarInitializeStartingYear = calendarInitializeStartingYear;
    }

    public void setCalendarUpdateAvailable(boolean calendarUpdateAvailable) {
        isCalendarUpdateAvailable = calendarUpdateAvailable;
    }

    public void setFirstTimeRun(boolean firstTimeRun) {
        isFirstTimeRun = firstTimeRun;
    }

    public void setGreetingsNotification(boolean greetingsNotification) {
        this.greetingsNotification = greetingsNotification;
    }

    public void setIs2YearsFullDBCreated(boolean is2YearsFullDBCreated) {
        this.is2YearsFullDBCreated = is2YearsFullDBCreated;
    }

    public void setIs90YearsDBCreated(boolean is90YearsDBCreated) {
        this.is90YearsDBCreated = is90YearsDBCreated;
    }

    public void setMantraDBCreated(boolean mantraDBCreated) {
        isMantraDBCreated = mantraDBCreated;
    }

    public void setMonthlyRasifalDBCreated(boolean monthlyRasifalDBCreated) {
        isMonthlyRasifalDBCreated = monthlyRasifalDBCreated;
    }

    public void setMustDownloadNewUpdate(boolean mustDownloadNewUpdate) {
        this.mustDownloadNewUpdate = mustDownloadNewUpdate;
    }

    /**
     * Overwrites the initializer value of 999999999, and getNewAppVersion then returns the stored
     * number unchanged.
     */
    public void setNewAppVersion(int newAppVersion) {
        this.newAppVersion = newAppVersion;
    }

    /**
     * Stores into the capitalised field ObsoleteVersion, which getObsoleteVersion returns.
     */
    public void setObsoleteVersion(int obsoleteVersion) {
        ObsoleteVersion = obsoleteVersion;
    }

    public void setSapanaKoFalDBCreated(boolean sapanaKoFalDBCreated) {
        isSapanaKoFalDBCreated = sapanaKoFalDBCreated;
    }

    public void setShahitDBCreated(boolean shahitDBCreated) {
        isShahitDBCreated = shahitDBCreated;
    }

    public void setShouldDownloadDailyImageAutomatically(boolean shouldDownloadDailyImageAutomatically) {
        this.shouldDownloadDailyImageAutomatically = shouldDownloadDailyImageAutomatically;
    }

    public void setShouldDownloadDailyRashifal(boolean shouldDownloadDailyRashifal) {
        this.shouldDownloadDailyRashifal = shouldDownloadDailyRashifal;
    }

    public void setShouldPushBihaniKoNotification(boolean shouldPushBihaniKoNotification) {
        this.shouldPushBihaniKoNotification = shouldPushBihaniKoNotification;
    }

    public void setShouldPushDailyInfoNotification(boolean shouldPushDailyInfoNotification) {
        this.shouldPushDailyInfoNotification = shouldPushDailyInfoNotification;
    }

    /**
     * Any int is accepted, including zero or negative values.
     */
    public void setSplashScreenDelay(int splashScreenDelay) {
        this.splashScreenDelay = splashScreenDelay;
    }

    public void setStickyNotification(boolean stickyNotification) {
        this.stickyNotification = stickyNotification;
    }

    public void setUpdateNotification(boolean updateNotification) {
        this.updateNotification = updateNotification;
    }

    public void setVaastuDBCreated(boolean vaastuDBCreated) {
        isVaastuDBCreated = vaastuDBCreated;
    }

    public void setYearlyRasifalDBCreated(boolean yearlyRasifalDBCreated) {
        isYearlyRasifalDBCreated = yearlyRasifalDBCreated;
    }
}
