package com.belvaren.modle;

/**
 * Holds "data" only as a String array. The named keys in the sample have no fields here.
 */
public class VerificationCodeBean {
	// "data":[
	// "LONGATTR":"1",
	// "USER":"0",
	// "USERID":"...",
	// "STATUS":"100",
	// "PASS":"1",
	// "RATE":"0",
	// "VIOLACC":"0",
	// "PROBABILITY":"100",
	// "USERNAME":"...",
	// "REGDATE":"1373565270",
	// "MESSAGE":"",
	// "DOAGAIN":"0",
	// "STATNAME":""

	private String[] data;

	public String[] getData() {
		return data;
	}

	public void setData(String[] data) {
		this.data = data;
	}

}
