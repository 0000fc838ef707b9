/*
 * Entry activity that saves the default language, starts the splash presenter and opens
 * MainActivity when the presenter reports it is ready. The initialize disposable and the ready
 * subscription both go into the base class's CompositeDisposable.
 */
package com.torritro.folderfan.activities;

import android.app.Activity;
import android.os.Bundle;

import com.torritro.folderfan.common.base.BaseActivity;
import com.torritro.folderfan.common.tracking.LanguageResolver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import javax.inject.Inject;

public final class SplashActivity extends BaseActivity {

  /**
   * Both fields must be injected before onCreate reads them; a missing injection fails there with
   * NullPointerException.
   */
  @Inject
  public LanguageResolver languageHelper;

  @Inject
  public SplashPresenter presenter;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    // Runs before presenter.initialize, so the language is stored before initialization begins.
    languageHelper.saveDefaultLanguage();
    CompositeDisposable disposable = getDisposables();
    Disposable[] subscribes;
    subscribes = new Disposable[]{
            presenter.initialize(), presenter.observeReady().subscribe(new Consumer<Object>() {
              @Override
              public final void accept(Object obj) {
                // Runs on every ready emission and starts MainActivity each time.
                startActivity(MainActivity.Companion.newIntent((Activity)SplashActivity.this));
              }
            })};
    disposable.addAll(subscribes);
  }

  /**
   * Back press does nothing on this screen.
   */
  @Override
  public void onBackPressed() {
  }
}
