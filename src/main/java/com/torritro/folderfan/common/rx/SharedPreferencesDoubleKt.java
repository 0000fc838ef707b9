/*
 * Stores doubles in SharedPreferences, which has no double type, as the long holding their raw
 * IEEE 754 bits, and reads them back the same way.
 */
package com.torritro.folderfan.common.rx;

import android.content.SharedPreferences;

public final class SharedPreferencesDoubleKt {
   public static final SharedPreferences.Editor putDouble(SharedPreferences.Editor $this$putDouble, String key, double value) {
      return $this$putDouble.putLong(key, Double.doubleToRawLongBits(value));
   }

   public static final double getDouble(SharedPreferences $this$getDouble, String key, double defaultValue) {
      // The default is converted to bits too, so a missing key returns defaultValue unchanged.
      return Double.longBitsToDouble($this$getDouble.getLong(key, Double.doubleToRawLongBits(defaultValue)));
   }
}
