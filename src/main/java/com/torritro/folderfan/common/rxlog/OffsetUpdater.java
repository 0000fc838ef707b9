/*
 * State update that records a requested offset before the page for it arrives.
 */
package com.torritro.folderfan.common.rxlog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class OffsetUpdater extends Lambda implements Function1 {
   final Integer newOffset;

   public final DataLoader invoke(DataLoader loader) {
      Integer offset = this.newOffset;
      // Mask 11 (1 + 2 + 8) keeps data, count and limit; offset becomes newOffset and
      // canLoadMoreData becomes true. A null newOffset fails on unboxing.
      return DataLoader.copy$default(loader, null, 0, offset.intValue(), 0, true, 11, (Object)null);
   }

   OffsetUpdater(Integer newOffset) {
      super(1);
      this.newOffset = newOffset;
   }

   public Object invoke(Object value) {
      return this.invoke((DataLoader)value);
   }

}
