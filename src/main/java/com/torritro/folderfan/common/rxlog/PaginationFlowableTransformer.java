/*
 * Builds the pagination pipeline: upstream Either responses, mapped through
 * EitherRxKt.flowableMapRightValues with mapper, become merge functions, and loader offsets become
 * offset updaters. Both streams are merged and folded by scan into successive DataLoader states.
 */
package com.torritro.folderfan.common.rxlog;

import com.torritro.folderfan.common.EitherRxKt;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import kotlin.jvm.functions.Function1;

final class PaginationFlowableTransformer implements FlowableTransformer {

   final Function1 mapper;
   final io.reactivex.processors.FlowableProcessor loader;

  @Override
  public final Flowable apply(Flowable upstream) {
    // skip(1) drops the seed that scan emits first, and startWith emits a fresh default loader so
    // subscribers still see an empty state at once; a Left response makes ResponseMapper throw,
    // ending this chain with that error.
    Flowable it = Flowable.merge(EitherRxKt.flowableMapRightValues(upstream, this.mapper).map(ResponseMapper.INSTANCE), this.loader.map(OffsetMapper.INSTANCE)).scan(new DataLoader(null, 0, 0, 0, false, 31, null), StateAccumulator.INSTANCE).skip(1L).startWith(new DataLoader(null, 0, 0, 0, false, 31, null));
    it = EitherRxKt.flowableMapToEitherWithError(it);
    return it;
  }

  PaginationFlowableTransformer(Function1 mapper, io.reactivex.processors.FlowableProcessor loader) {
    this.mapper = mapper;
    this.loader = loader;
  }
}
