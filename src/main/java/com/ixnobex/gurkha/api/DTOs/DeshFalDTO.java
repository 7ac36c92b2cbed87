/*
 * Read-only record that Gson fills from JSON by matching each field to the key in its
 * @SerializedName annotation; it implements SwissKnifeModel so adapter lists can hold it.
 */
package com.ixnobex.gurkha.api.DTOs;

import com.google.gson.annotations.SerializedName;
import com.ixnobex.gurkha.lib.SwissKnifeRecyclerViewAdapter;

public class DeshFalDTO implements SwissKnifeRecyclerViewAdapter.SwissKnifeModel {

	@SerializedName("deshfal")
	private String deshfal;

	@SerializedName("deshfal_month")
	private String deshfalMonth;

	/**
	 * Declared as int, so the JSON value must be numeric; if the key is absent Gson leaves it 0.
	 */
	@SerializedName("deshfal_month_id")
	private int deshfalMonthId;

	@SerializedName("deshfal_year")
	private String deshfalYear;

	public String getDeshfal() {
		return deshfal;
	}

	public String getDeshfalMonth() {
		return deshfalMonth;
	}

	public int getDeshfalMonthId() {
		return deshfalMonthId;
	}

	public String getDeshfalYear() {
		return deshfalYear;
	}

}
