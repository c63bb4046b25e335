// Stand-in for the kotlinx.coroutines 0.x Android UI dispatcher on top of kotlinx.coroutines 1.6.
package kotlinx.coroutines.experimental.android

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

val UI: CoroutineDispatcher = Dispatchers.Main
