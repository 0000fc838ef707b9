/*
 * Rx Cancellable that runs a wrapped Kotlin Function0 on cancel, letting ConfirmDialog dismiss its
 * dialog.
 */
package com.torritro.folderfan.common.rxlog;

import io.reactivex.functions.Cancellable;

import kotlin.jvm.functions.Function0;

final class CancelAction implements Cancellable {

   private final Function0 action;

   @Override
   public final void cancel() {
      action.invoke();
   }

   CancelAction(Function0 action) {
      this.action = action;
   }
}
