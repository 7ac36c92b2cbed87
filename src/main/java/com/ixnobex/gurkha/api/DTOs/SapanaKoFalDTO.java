package com.ixnobex.gurkha.api.DTOs;

public class SapanaKoFalDTO {

	// Running counter used to give each created instance a sequential id
	private static int count = 0;
	int serialId;
	private String sapana;
	private String fal;
	private String searchKeyWords;

	/**
	 * Leaves serialId at 0 because it skips the counter.
	 */
	private SapanaKoFalDTO() {

	}

	public SapanaKoFalDTO(String sapana, String fal, String searchKeyWords) {
		// Pre-increment gives ids 1, 2, 3 in creation order, shared across all instances and never
		// reset.
		this.serialId = ++count;
		this.sapana = sapana;
		this.fal = fal;
		this.searchKeyWords = searchKeyWords;
	}

	public String getFal() {
		return fal;
	}

	public int getId() {
		return serialId;
	}

	public String getSapana() {
		return sapana;
	}

	public String getSearchKeyWords() {
		return searchKeyWords;
	}
}
