/*
 * State update that merges one freshly loaded page into the accumulated paging state.
 */
package com.torritro.folderfan.common.rxlog;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MergeFunction extends Lambda implements Function1 {
   final DataLoader initial;

  public final DataLoader invoke(DataLoader current) {
    DataLoader loaded = this.initial;
    // Mask 26 keeps count, limit and canLoadMoreData from the loaded page. Example: current holds
    // [a, b] with limit 20 and the loaded page holds [b, c] at offset 20, giving [a, b, c] with
    // offset 40; distinct drops the repeated b and keeps first-seen order.
    return DataLoader.copy$default(this.initial, CollectionsKt.distinct((Iterable)(CollectionsKt.flatten((Iterable)CollectionsKt.listOf(current.getData(), this.initial.getData())))), 0, loaded.getOffset() + current.getLimit(), 0, false, 26, (Object)null);
  }

  MergeFunction(DataLoader initial) {
    super(1);
    this.initial = initial;
  }

  public Object invoke(Object value) {
    return this.invoke((DataLoader)value);
  }
}
