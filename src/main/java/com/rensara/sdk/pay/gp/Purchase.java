package com.rensara.sdk.pay.gp;

/**
 * A Google Play purchase: its JSON and signature, as the store gave them.
 */
public class Purchase {
	private final String originalJson;
	private final String signature;

	public Purchase(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
