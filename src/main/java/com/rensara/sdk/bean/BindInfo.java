package com.rensara.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class BindInfo {
	public int code = -200;
	/**
	 * The account types bound to the user: EG, FB, GP.
	 */
	public List<String> boundTypes = new ArrayList<>();
	public String email;

	public int getCode() {
		return code;
	}
}
