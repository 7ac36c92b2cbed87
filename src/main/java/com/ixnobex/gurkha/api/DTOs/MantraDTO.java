/*
 * Mutable title and body pair for a mantra; the constructor takes the title first, though the body
 * field is declared first.
 */
package com.ixnobex.gurkha.api.DTOs;

public class MantraDTO {

	private String mantraBody;
	private String mantraTitle;

	public MantraDTO(String mantraTitle, String mantraBody) {
		this.mantraTitle = mantraTitle;
		this.mantraBody = mantraBody;
	}

	public String getMantraBody() {
		return mantraBody;
	}

	public String getMantraTitle() {
		return mantraTitle;
	}

	public void setMantraBody(String mantraBody) {
		this.mantraBody = mantraBody;
	}

	public void setMantraTitle(String mantraTitle) {
		this.mantraTitle = mantraTitle;
	}

}
