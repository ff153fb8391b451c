/*
 * Result bean with a code that stays -200 until assigned, and a URL.
 */
package com.rensara.sdk.bean;

public class ActInfo {
	public int code = -200;
	public String url;

	public int getCode() {
		return code;
	}

	public String getUrl() {
		return url;
	}
}
