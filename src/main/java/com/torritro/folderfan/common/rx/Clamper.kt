package com.torritro.folderfan.common.rx

import java.math.BigDecimal
import java.math.RoundingMode

object Clamper {
    /** [value] held within [min]..[max]. */
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    /**
     * A quantity as shown: whole numbers for a non-decimal quantity (2.6 gives "3"), at most two
     * decimals without trailing zeros for a decimal one (1.50 gives "1.5").
     */
    @JvmStatic
    fun clamp(value: Double, isDecimal: Boolean): String =
            if (isDecimal) BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
            else Math.round(value).toString()
}
