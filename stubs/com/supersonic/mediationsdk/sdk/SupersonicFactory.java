/*
 * Stand-in for the Supersonic mediation SDK, which no registry serves: one shared agent.
 */
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {
	private static Supersonic instance;

	public static Supersonic getInstance() {
		if (instance == null) {
			instance = new Supersonic();
		}
		return instance;
	}
}
