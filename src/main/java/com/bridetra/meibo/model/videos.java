package com.bridetra.meibo.model;

/**
 * A video of the author's that is not public yet (002-016): status "0" or "1" is in review, "2"
 * did not pass.
 */
public class videos extends Video {

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
