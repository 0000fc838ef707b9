/*
 * Kotlin function reference bound to an AlertDialog, letting that dialog's dismiss be passed as a
 * Function0; invoke dismisses the receiver and returns Unit. getName, getSignature and getOwner
 * describe the referenced method for Kotlin reflection.
 */
package com.torritro.folderfan.common.rxlog;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class DialogDismisser extends FunctionReference implements Function0 {
  public final void dismissDialog() {
    ((AlertDialog)this.receiver).dismiss();
  }

  @Override
  public final String getSignature() {
    return "dismiss()V";
  }

  @Override
  public final String getName() {
    return "dismiss";
  }

  @Override
  public final KDeclarationContainer getOwner() {
    return Reflection.getOrCreateKotlinClass(AlertDialog.class);
  }

  DialogDismisser(AlertDialog dialog) {
    // Arity 0, with the dialog as the bound receiver that dismissDialog casts back to AlertDialog.
    super(0, (Object)dialog);
  }

  @Override
  public Unit invoke() {
    this.dismissDialog();
    return Unit.INSTANCE;
  }
}
