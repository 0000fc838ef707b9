package dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Where view models run their blocking work. */
class AppDispatchers(val background: CoroutineDispatcher = Dispatchers.IO)
