package com.fentaza.iConnect.acl.util;

/**
 * A request to the driver: 1 open, 3 close. A detail of 0x40000000 asks for a retry.
 */
public final class SessionReq {

	private int value;
	private int detail;

	/**
	 * The detail stays 0, so this form never asks for a retry.
	 */
	public SessionReq(int value) {
		this.value = value;
	}

	public SessionReq(int value, int detail) {
		this.value = value;
		this.detail = detail;
	}

	public int getValue() {
		return value;
	}

	public int getDetail() {
		return detail;
	}
}
