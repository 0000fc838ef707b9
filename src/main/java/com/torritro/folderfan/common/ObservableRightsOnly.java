/*
 * This is the concatMap mapper for observableOnlyRight. It folds each Either into an empty
 * Observable for a Left or a one-item Observable of the Right value. The bridging apply(Object)
 * casts its argument to Either.
 */
package com.torritro.folderfan.common;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import org.funktionale.either.Either;

final class ObservableRightsOnly implements Function {
   public final Observable apply(Either it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return (Observable)it.fold(ObservableEmptyOf.INSTANCE, ObservableJustOf.INSTANCE);
   }

   @Override
   public Object apply(Object o) {
      return apply((Either)o);
   }

   static {
      ObservableRightsOnly instance = new ObservableRightsOnly();
      INSTANCE = instance;
   }

   public static final ObservableRightsOnly INSTANCE;
}
