/*
 * Dagger module built around one contest-success event stream and a no-brochures message that is
 * read on demand. Each @Provides method forwards to the matching Companion method, which runs
 * Kotlin null checks on its argument before it builds the value. The Observable and Observer
 * bindings both take the BehaviorSubject as input, so they wrap whatever subject instance the
 * component supplies.
 */
package com.torritro.folderfan.activities;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observer;

import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

/**
 * Exposes one BehaviorSubject in three forms: the subject itself, a shared Observable, and
 * io.reactivex.Observer. Static methods forward to Companion for the generated factories.
 */
@Module
public abstract class ContestSuccessModule {

  public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

  /**
   * Binds a text supplier rather than a String, so the message is read from resources each time
   * the supplier is invoked.
   */
  @Provides
  public static final Function0<String> provideNoBrochuresText(MainActivity mainActivity) {
    return Companion.provideNoBrochuresText(mainActivity);
  }

  /**
   * The Singleton scope makes every consumer of the subject, Observable and Observer bindings see
   * one instance within a component that carries this scope.
   */
  @Provides
  @Singleton
  public static final BehaviorSubject<Unit> provideContestSuccessSubject() {
    return Companion.provideContestSuccessSubject();
  }

  @Provides
  public static final Observable<Unit> provideContestSuccessObservable(BehaviorSubject<Unit> contestSuccessSubject) {
    return Companion.provideContestSuccessObservable(contestSuccessSubject);
  }

  @Provides
  public static final Observer<Unit> provideContestSuccessSource(BehaviorSubject<Unit> contestSuccessSubject) {
    return Companion.provideContestSuccessSource(contestSuccessSubject);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker DefaultConstructorMarker) {
    }

    public final Function0<String> provideNoBrochuresText(MainActivity activity) {
      // A null activity throws here, before the provider object is built.
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      return new NoBrochuresTextProvider(activity);
    }

    /**
     * Each call makes a new subject, and a BehaviorSubject replays its latest value to late
     * subscribers. The binding is a singleton, so the three forms share one instance.
     */
    public final BehaviorSubject<Unit> provideContestSuccessSubject() {
      BehaviorSubject<Unit> subject = BehaviorSubject.create();
      Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.create<Unit>()");
      return subject;
    }

    public final Observer<Unit> provideContestSuccessSource(BehaviorSubject<Unit> contestSuccessSubject) {
      Intrinsics.checkParameterIsNotNull(contestSuccessSubject, "contestSuccessSubject");
      // Returns the subject itself typed as Observer, so holders of this binding push the values
      // that subscribers of the other bindings receive.
      return contestSuccessSubject;
    }

    public final Observable<Unit> provideContestSuccessObservable(BehaviorSubject<Unit> contestSuccessSubject) {
      Intrinsics.checkParameterIsNotNull(contestSuccessSubject, "contestSuccessSubject");
      // share() multicasts through one upstream subscription: the first subscriber gets the
      // subject's latest value replayed, while later subscribers that join an active share see
      // only new emissions.
      Observable<Unit> share = contestSuccessSubject.share();
      Intrinsics.checkExpressionValueIsNotNull(share, "contestSuccessSubject.share()");
      return share;
    }
  }
}
