package androidx.compose.ui.modifier

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier

/**
 * A [Modifier.Element] that provides a [value] for a modifier local [key].
 *
 * @see ModifierLocalConsumer
 */
@Stable
interface ModifierLocalProvider<T> : Modifier.Element {
    /**
     * The key that this element provides a value for.
     */
    val key: ProvidableModifierLocal<T>

    /**
     * The value provided for [key].
     */
    val value: T
}
