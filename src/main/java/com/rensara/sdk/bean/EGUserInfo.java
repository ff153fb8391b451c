package com.rensara.sdk.bean;

/**
 * A user as the SDK server logged them in: uid is the game's cp uid, longUid the SDK's own.
 */
public class EGUserInfo {
	public int code = -200;
	public String uid;
	public String longUid;
	public String token;
	public String thirdUid;
	public String thirdAccountType;
	public boolean silent;
}
