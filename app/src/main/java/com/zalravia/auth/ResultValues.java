package com.zalravia.auth;

/**
 * Result of a login (resultSession): the user name and the session id the server issued. The
 * session id is the key the host logs in with.
 */
public class ResultValues {
	private String userID;
	private String sessionID;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getUserKEY() {
		return sessionID;
	}
}
