/*
 * Stand-in for the Supersonic mediation SDK's reward placement, which no registry serves; no
 * reward is ever given here, so it carries nothing.
 */
package com.supersonic.mediationsdk.model;

public class Placement {
}
