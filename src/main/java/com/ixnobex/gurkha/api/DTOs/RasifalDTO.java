/*
 * Holds one rasi's forecast text for a daily, weekly, monthly or yearly period, along with a
 * favourite flag. Each typed constructor accepts only its own type code and fills just the date
 * fields that period uses. The no-argument constructor and the setters allow a record to be built
 * field by field.
 */
package com.ixnobex.gurkha.api.DTOs;

import android.util.Log;

public class RasifalDTO {

	private String rasiName;
	private int rasiID;
	private String rasifal;
	private int day_np;
	private int month_np;
	private int year_np;
	private long weeklyRasifalStartDay;
	private long weeklyRasifalEndDay;
	/**
	 * Not set by any constructor, so every new record starts unfavourited until setFav is called.
	 */
	private boolean isFav = false;
	private int rasifalType;

	/**
	 * Type codes 0 to 3 that each typed constructor checks its type argument against.
	 */
	public static int RASIFAL_TYPE_DAILY = 0;
	public static int RASIFAL_TYPE_WEEKLY = 1;
	public static int RASIFAL_TYPE_MONTHLY = 2;
	public static int RASIFAL_TYPE_YEARLY = 3;

	/**
	 * Leaves every field at its default, so callers must fill it through the setters.
	 */
	public RasifalDTO() {

	}

	/**
	 * Weekly form: on a type mismatch it only logs, leaving all fields default, so rasifalType
	 * reads 0, the daily code. Start and end days must be passed as long; with plain int
	 * arguments, for example (name, text, 1, 5, 9, 1), Java picks the more specific monthly
	 * overload instead.
	 */
	public RasifalDTO(String rasiName, String rasifal, int rasiID, long weeklyRasifalStartDay, long weeklyRasifalEndDay,
			int type) {
		if (type == RASIFAL_TYPE_WEEKLY) {
			this.rasiName = rasiName;
			this.rasifal = rasifal;
			this.rasiID = rasiID;
			this.rasifalType = type;
			this.weeklyRasifalStartDay = weeklyRasifalStartDay;
			this.weeklyRasifalEndDay = weeklyRasifalEndDay;
		} else {
			Log.i("rasifal", "rasifal type mismatch type need to be weekly");
		}

	}

	/**
	 * Daily form, with date parts ordered year, month, day; any type other than 0 logs and leaves
	 * the record empty.
	 */
	public RasifalDTO(String rasiName, String rasifal, int rasiID, int year_np, int month_np, int day_np,
			int rasifalType) {
		if (rasifalType == RASIFAL_TYPE_DAILY) {
			this.rasiName = rasiName;
			this.rasifal = rasifal;
			this.rasiID = rasiID;
			this.year_np = year_np;
			this.rasifalType = rasifalType;
			this.month_np = month_np;
			this.day_np = day_np;
		} else {
			Log.i("rasifal", "rasifal type mismatch type need to be daily");
		}

	}

	/**
	 * Monthly form; day_np stays 0 because a month forecast has no day.
	 */
	public RasifalDTO(String rasiName, String rasifal, int rasiID, int year_np, int month_np, int rasifalType) {
		if (rasifalType == RASIFAL_TYPE_MONTHLY) {
			this.rasiName = rasiName;
			this.rasifal = rasifal;
			this.rasiID = rasiID;
			this.year_np = year_np;
			this.rasifalType = rasifalType;
			this.month_np = month_np;
		} else {
			Log.i("rasifal", "rasifal type mismatch type need to be monthly");
		}

	}

	/**
	 * Yearly form, with only year_np set; a mismatched type logs and leaves every field default.
	 */
	public RasifalDTO(String rasiName, String rasifal, int rasiID, int year_np, int rasifalType) {
		if (rasifalType == RASIFAL_TYPE_YEARLY) {
			this.rasiName = rasiName;
			this.rasifal = rasifal;
			this.rasiID = rasiID;
			this.year_np = year_np;
			this.rasifalType = rasifalType;
		} else {
			Log.i("rasifal", "rasifal type mismatch type need to be yearly");
		}

	}

	public int getDay_np() {
		return day_np;
	}

	public int getMonth_np() {
		return month_np;
	}

	public int getRasiID() {
		return rasiID;
	}

	public String getRasiName() {
		return rasiName;
	}

	public String getRasifal() {
		return rasifal;
	}

	public int getRasifalType() {
		return rasifalType;
	}

	public long getWeeklyRasifalEndDay() {
		return weeklyRasifalEndDay;
	}

	public long getWeeklyRasifalStartDay() {
		return weeklyRasifalStartDay;
	}

	public int getYear_np() {
		return year_np;
	}

	public boolean isFav() {
		return isFav;
	}

	public void setDay_np(int day_np) {
		this.day_np = day_np;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public void setMonth_np(int month_np) {
		this.month_np = month_np;
	}

	public void setRasiID(int rasiID) {
		this.rasiID = rasiID;
	}

	public void setRasiName(String rasiName) {
		this.rasiName = rasiName;
	}

	public void setRasifal(String rasifal) {
		this.rasifal = rasifal;
	}

	public void setRasifalType(int rasifalType) {
		this.rasifalType = rasifalType;
	}

	public void setWeeklyRasifalEndDay(long weeklyRasifalEndDay) {
		this.weeklyRasifalEndDay = weeklyRasifalEndDay;
	}

	public void setWeeklyRasifalStartDay(long weeklyRasifalStartDay) {
		this.weeklyRasifalStartDay = weeklyRasifalStartDay;
	}

	public void setYear_np(int year_np) {
		this.year_np = year_np;
	}

}
