/*
 * Exposes Config's feature switch as an implicitly static final interface constant, fixed when the
 * interface is initialized.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

/**
 * Interface exposing a build flag taken from Config.
 */
public interface FeatureFlags {

	boolean enabled = Config.featureEnabled;
}
