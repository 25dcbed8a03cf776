/*
 * Stores the address passed at construction next to a Connection reference that starts as null.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import app.net.Connection;

public final class Endpoint {
    private Connection conn = null;
    private String address;
    
    public Endpoint(String address) {
        this.address = address;
    }
}
