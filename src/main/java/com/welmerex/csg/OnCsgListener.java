package com.welmerex.csg;

/**
 * Receives the result of CsgAgent.getToken: the reply code and the token ("" when none came).
 */
public interface OnCsgListener {
	void onResult(int code, String token);
}
