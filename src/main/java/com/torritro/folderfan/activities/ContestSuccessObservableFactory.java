/*
 * Dagger factory that turns the provided BehaviorSubject into the shared contest-success
 * Observable. get pulls a subject from subjectProvider on every call and passes it through
 * provideObservable, which delegates to ContestSuccessModule and rejects a null result with a
 * NullPointerException carrying Dagger's message.
 */
package com.torritro.folderfan.activities;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Provider;

import kotlin.Unit;

public final class ContestSuccessObservableFactory implements Factory<Observable<Unit>> {

  private final Provider<BehaviorSubject<Unit>> subjectProvider;

  public static Observable<Unit> provideObservable(BehaviorSubject<Unit> subject) {
          Observable<Unit> observable = ContestSuccessModule.provideContestSuccessObservable(subject);
          Preconditions.checkNotNull(observable, "Cannot return null from a non-@Nullable @Provides method");
          return (Observable) observable;
      }

  public static ContestSuccessObservableFactory create(Provider<BehaviorSubject<Unit>> subjectProvider) {
        return new ContestSuccessObservableFactory(subjectProvider);
      }

  public ContestSuccessObservableFactory(Provider<BehaviorSubject<Unit>> subjectProvider) {
        this.subjectProvider = subjectProvider;
      }

  @Override
  public Observable<Unit> get() {
        // Each get builds a new shared wrapper; it reaches the same subject only if the provider
        // returns the same instance.
        return provideObservable(subjectProvider.get());
      }
}
