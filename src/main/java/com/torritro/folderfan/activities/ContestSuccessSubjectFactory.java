/*
 * Stateless Dagger factory for the contest-success subject; create always returns the shared
 * INSTANCE, and get asks ContestSuccessModule for a subject and checks that it is not null.
 */
package com.torritro.folderfan.activities;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.subjects.BehaviorSubject;

import kotlin.Unit;

public final class ContestSuccessSubjectFactory implements Factory<BehaviorSubject<Unit>> {
  private static final ContestSuccessSubjectFactory INSTANCE = new ContestSuccessSubjectFactory();

  public static BehaviorSubject<Unit> provideSubject() {
    BehaviorSubject<Unit> subject = ContestSuccessModule.provideContestSuccessSubject();
    Preconditions.checkNotNull(subject, "Cannot return null from a non-@Nullable @Provides method");
    return (BehaviorSubject<Unit>) subject;
  }

  public static ContestSuccessSubjectFactory create() {
    return INSTANCE;
  }

  @Override
  public BehaviorSubject<Unit> get() {
    // Makes a new subject on each call; one shared subject depends on the component caching this
    // factory under its scope.
    return provideSubject();
  }
}
