/*
 * Curries a freshly loaded DataLoader into a MergeFunction, so each response becomes a state
 * update that merges that page into the accumulated state.
 */
package com.torritro.folderfan.common.rxlog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MergeFunctionFactory extends Lambda implements Function1 {

   public static final MergeFunctionFactory INSTANCE = new MergeFunctionFactory();

  public final Function1 invoke(DataLoader data) {
    return (Function1)(new MergeFunction(data));
  }

  MergeFunctionFactory() {
    super(1);
  }

  public Object invoke(Object value) {
    return this.invoke((DataLoader)value);
  }
}
