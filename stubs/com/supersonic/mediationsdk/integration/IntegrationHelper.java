/*
 * Stand-in for the Supersonic mediation SDK, which no registry serves: there is no ad network to
 * check, so it only says it was asked.
 */
package com.supersonic.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
	public static void validateIntegration(Activity activity) {
		System.out.println("Supersonic.validateIntegration");
	}
}
