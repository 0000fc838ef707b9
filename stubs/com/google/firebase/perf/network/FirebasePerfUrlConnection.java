// Stand-in for com.google.firebase:firebase-perf (not in the build): performance monitoring is
// not run here, so the connection is returned as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
