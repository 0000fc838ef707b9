package com.torritro.folderfan.common.rxlog;

import io.reactivex.FlowableTransformer;

import kotlin.jvm.functions.Function1;
import org.funktionale.either.Either;

/** Operators used for the pagination loader logic. */
public final class PaginationOperators {
  /**
   * Stateless singleton, set once in the static initializer.
   */
  public static final PaginationOperators INSTANCE;

  /** Folds mapped responses and offset changes from loader into a single paging state. */
  public final <I, D> FlowableTransformer<? super Either<? extends Throwable, ? extends I>, ? extends Either<Throwable, DataLoader<D>>> paginate(io.reactivex.processors.FlowableProcessor<Integer> loader, Function1<? super I, ? extends DataLoader<? extends D>> mapper) {
    // Values from upstream go through mapper by way of EitherRxKt.mapRight. Each Integer emitted
    // by loader is applied as a new offset.
    return (FlowableTransformer)(new PaginationFlowableTransformer(mapper, loader));
  }

  private PaginationOperators() {
  }

  static {
    PaginationOperators instance = new PaginationOperators();
    INSTANCE = instance;
  }
}
