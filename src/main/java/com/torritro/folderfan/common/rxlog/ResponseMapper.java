/*
 * Rx Function that folds each Either response: a Left goes to ErrorRethrower, which throws, and a
 * Right goes to MergeFunctionFactory, giving a MergeFunction for the scan.
 */
package com.torritro.folderfan.common.rxlog;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;
import org.funktionale.either.Either;

final class ResponseMapper<T, R> implements Function {
   public static final ResponseMapper INSTANCE = new ResponseMapper<>();

  public final Function1 apply(Either response) {
    return (Function1)response.fold((Function1)ErrorRethrower.INSTANCE, (Function1)MergeFunctionFactory.INSTANCE);
  }

  @Override
  public Object apply(Object value) {
    return apply((Either) value);
  }
}
