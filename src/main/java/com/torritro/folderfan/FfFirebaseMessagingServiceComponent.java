/*
 * Dagger subcomponent that injects FfFirebaseMessagingService, created through its empty Factory
 * builder.
 */
package com.torritro.folderfan;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FfFirebaseMessagingServiceComponent extends AndroidInjector<FfFirebaseMessagingService> {

    @Subcomponent.Builder
    public abstract static class Factory extends AndroidInjector.Builder<FfFirebaseMessagingService> {
        public Factory() {
        }
    }
}
