/*
 * Lets the user pick which screen the app opens on, keeping a radio group and a
 * StartScreenPresenter in step. onCreate hides the favorites option and then wires three
 * subscriptions: the presenter's selected screen checks the matching radio button, radio changes
 * pass through ScreenIdMapper back to the presenter, and the continue button starts MainActivity.
 * All three disposables go into the base class's CompositeDisposable. Views are found through
 * getCachedView, which memoizes findViewById per id.
 */
package com.torritro.folderfan.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.view.ViewCompat;

import com.torritro.allefolders.R;
import com.torritro.folderfan.ViewIds;
import com.torritro.folderfan.common.base.BaseActivity;
import com.torritro.folderfan.presenter.settings.startscreen.SelectedScreen;
import com.torritro.folderfan.presenter.settings.startscreen.StartScreenPresenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxRadioGroup;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import javax.inject.Inject;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ChooseStartScreenOnStartupActivity extends BaseActivity {

  /**
   * Created lazily by getCachedView; maps a view id to the view found for it.
   */
  private HashMap viewCache;

  @Inject
  public StartScreenPresenter presenter;

  static {
    new Companion(null);
  }

  /**
   * Throws UninitializedPropertyAccessException when called before injection has set presenter, so
   * onCreate depends on injection having run first.
   */
  public final StartScreenPresenter getPresenter() {
    StartScreenPresenter startScreenPresenter = presenter;
    if (startScreenPresenter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
      throw null;
    }
    return startScreenPresenter;
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.actvity_choose_start_screen_on_startup);
    RadioButton radioFavorites = (RadioButton) getCachedView(ViewIds.radio_favorites);
    Intrinsics.checkExpressionValueIsNotNull(radioFavorites, "radio_favorites");
    // Hiding favorites keeps the user from checking it; ScreenIdMapper maps only the new-brochures
    // and categories ids and throws for any other.
    radioFavorites.setVisibility(View.GONE);

    View bottomSeparator = getCachedView(ViewIds.bottom_separator);
    Intrinsics.checkExpressionValueIsNotNull(bottomSeparator, "bottom_separator");
    bottomSeparator.setVisibility(View.GONE);

    // Right-to-left direction mirrors each of these two buttons, moving its check circle to the
    // other side of its label.
    ViewCompat.setLayoutDirection((RadioButton) getCachedView(ViewIds.radio_new_brochures),
        ViewCompat.LAYOUT_DIRECTION_RTL);
    ViewCompat.setLayoutDirection((RadioButton) getCachedView(ViewIds.radio_categories),
        ViewCompat.LAYOUT_DIRECTION_RTL);

    CompositeDisposable disposable = getDisposables();
    Disposable[] subscribes;
    // The presenter's stream drives which button is checked, so a stored choice appears once that
    // stream emits it.
    Flowable flowable = getPresenter().observeSelectedScreen();
    // Function reference to onScreenSelected, bound to this activity.
    final class ScreenSelectedFunction extends FunctionReference
        implements Function1 {
      /**
       * Arity 1, with this activity as the bound receiver of the reference.
       */
      ScreenSelectedFunction(ChooseStartScreenOnStartupActivity activity) {
        super(1, activity);
      }

      @Override
      public Object invoke(Object screen) {
        onScreenSelected((SelectedScreen) screen);
        return Unit.INSTANCE;
      }

      /**
       * Name, owner and signature describe the referenced method to Kotlin reflection; they do not
       * affect what invoke does.
       */
      @Override
      public final String getName() {
        return "onScreenSelected";
      }

      @Override
      public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(ChooseStartScreenOnStartupActivity.class);
      }

      @Override
      public final String getSignature() {
        return "onScreenSelected(Lcom/torritro/folderfan/presenter/settings/startscreen/SelectedScreen;)V";
      }
    }
    // Array order is subscription order: the presenter stream is subscribed before the radio group
    // stream and the button clicks.
    subscribes = new Disposable[]{
            flowable
            .subscribe(new FunctionConsumer(new ScreenSelectedFunction(this))),
            RxRadioGroup.checkedChanges((RadioGroup) getCachedView(ViewIds.radio_group_select_screen))
        .startWith(Integer.valueOf(R.id.radio_categories))
        .map(ScreenIdMapper.INSTANCE)
        .subscribe(new Consumer<SelectedScreen>() {
          // Receives CATEGORIES first, from startWith, as soon as the chain is subscribed, then a
          // screen for each checked-id emission; each one goes to the presenter.
          @Override
          public final void accept(SelectedScreen screen) {
            getPresenter().selectScreen(screen);
          }
        }),
            RxView.clicks((Button) getCachedView(ViewIds.button_continue)).subscribe(new Consumer<Object>() {
              @Override
              public final void accept(Object obj) {
                // Every click starts MainActivity again; nothing here filters repeated clicks.
                startActivity(MainActivity.Companion.newIntent((Activity)ChooseStartScreenOnStartupActivity.this));
              }
            })};
    // From here the base class's CompositeDisposable holds all three subscriptions.
    disposable.addAll(subscribes);
  }

  private final void onScreenSelected(SelectedScreen screen) {
    // Checking a button in code can feed back through the radio group subscription, which passes
    // the screen on to the presenter again.
    switch (screen) {
      case NEW_BROCHURES: RadioButton radioNewBrochures= (RadioButton) getCachedView(ViewIds.radio_new_brochures);
        Intrinsics.checkExpressionValueIsNotNull(radioNewBrochures, "radio_new_brochures");
          radioNewBrochures.setChecked(true);

          break;
      case CATEGORIES:
        RadioButton radioCategories = (RadioButton) getCachedView(ViewIds.radio_categories);
        Intrinsics.checkExpressionValueIsNotNull(radioCategories, "radio_categories");
        radioCategories.setChecked(true);
        break;
      case FAVORITES:
        RadioButton radioFavorites = (RadioButton) getCachedView(ViewIds.radio_favorites);
        Intrinsics.checkExpressionValueIsNotNull(radioFavorites, "radio_favorites");
        radioFavorites.setChecked(true);
        break;
      default: throw new NoWhenBranchMatchedException();
    }
  }

  /**
   * Looks up each id once; if findViewById returns null, the null is stored, but get then returns
   * null as well, so the lookup runs again on the next call.
   */
  public View getCachedView(int viewId) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View view = (View)viewCache.get(viewId);
    if (view == null) {
      view = findViewById(viewId);
      viewCache.put(viewId, view);
    }
    return view;
  }

  /**
   * Empty body: back press does nothing on this screen, and the continue button is the way
   * forward.
   */
  @Override
  public void onBackPressed() {
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker DefaultConstructorMarker) {
    }
  }
}
