package androidx.compose.ui.modifier

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier

/**
 * A [Modifier.Element] that reads modifier locals provided by [ModifierLocalProvider]s.
 */
@Stable
interface ModifierLocalConsumer : Modifier.Element {
    /**
     * Called with a [ModifierLocalReadScope] through which the consumer reads modifier locals.
     */
    fun onModifierLocalsUpdated(scope: ModifierLocalReadScope)
}
