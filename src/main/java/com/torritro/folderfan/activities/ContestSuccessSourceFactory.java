/*
 * Dagger factory for the contest-success Observer binding; get fetches the subject from
 * subjectProvider on every call and hands it to provideSource.
 */
package com.torritro.folderfan.activities;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Provider;

import kotlin.Unit;

import io.reactivex.Observer;

public final class ContestSuccessSourceFactory implements Factory<Observer<Unit>> {

  private final Provider<BehaviorSubject<Unit>> subjectProvider;

  /**
   * Returns the subject itself, cast to Observer, after the module call and a non-null check on
   * the subject, which throws NullPointerException with Dagger's message.
   */
  public static Observer<Unit> provideSource(BehaviorSubject<Unit> subject) {
          ContestSuccessModule.provideContestSuccessSource(subject);
          Preconditions.checkNotNull(subject, "Cannot return null from a non-@Nullable @Provides method");
          return (Observer) subject;
      }

  public static ContestSuccessSourceFactory create(Provider<BehaviorSubject<Unit>> subjectProvider) {
        return new ContestSuccessSourceFactory(subjectProvider);
      }

  public ContestSuccessSourceFactory(Provider<BehaviorSubject<Unit>> subjectProvider) {
        this.subjectProvider = subjectProvider;
      }

  @Override
  public Observer<Unit> get() {
        return provideSource(subjectProvider.get());
      }
}
