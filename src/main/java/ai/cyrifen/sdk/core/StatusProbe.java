package ai.cyrifen.sdk.core;

public class StatusProbe {

    // Stub implementation, always throws
    public boolean isReady() {
        // Throwing null raises a NullPointerException in the caller.
        throw null;
    }

}
