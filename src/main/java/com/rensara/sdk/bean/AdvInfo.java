/*
 * Result bean with a code that stays -200 until assigned, and image and link URLs.
 */
package com.rensara.sdk.bean;

public class AdvInfo {
	public int code = -200;
	public String imgUrl;
	public String linkUrl;

	public int getCode() {
		return code;
	}
}
