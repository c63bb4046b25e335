// Stand-in for the kotlinx.coroutines 0.x API on top of kotlinx.coroutines 1.6: only what this app calls.
@file:OptIn(DelicateCoroutinesApi::class)

package kotlinx.coroutines.experimental

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun launch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.launch(context, block = block)

fun newFixedThreadPoolContext(nThreads: Int, name: String): ExecutorCoroutineDispatcher =
    kotlinx.coroutines.newFixedThreadPoolContext(nThreads, name)
