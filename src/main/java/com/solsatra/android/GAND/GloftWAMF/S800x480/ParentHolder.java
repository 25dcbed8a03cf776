/*
 * Stores an Owner reference, which setParent replaces.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

public final class ParentHolder {
	
	private Owner parent;

	final void setParent(Owner object) {
		this.parent = object;
	}

}
