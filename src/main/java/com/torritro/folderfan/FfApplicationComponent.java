package com.torritro.folderfan;

import android.content.Context;

import com.torritro.folderfan.common.network.AppModule;
import com.torritro.folderfan.injection.AppInjector;

public interface FfApplicationComponent extends g.a.a<AppInjector> {

  /**
   * Takes both the AppModule and the Context before build() creates the component.
   */
  interface Builder {
    FfApplicationComponent.Builder setAppModule(AppModule appModule);
    FfApplicationComponent build();
    FfApplicationComponent.Builder setContext(Context context);
  }
}
