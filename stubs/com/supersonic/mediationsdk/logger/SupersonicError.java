/*
 * Stand-in for the Supersonic mediation SDK's error, which no registry serves.
 */
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
	public static final int ERROR_NO_VIDEO = 1;
	private final int errorCode;
	private final String errorMessage;

	public SupersonicError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
