package com.torritro.folderfan;

/**
 * Component for FfFirebaseMessagingService; its Factory declares no members of its own.
 */
public interface FfFirebaseMessagingServiceComponent extends g.a.a<FfFirebaseMessagingService> {

    public abstract static class Factory extends g.a.a.a_2<FfFirebaseMessagingService> {
        public Factory() {
        }
    }
}
