// Stand-in for the host platform: where the transports' coroutines run.
package com.intellij.platform.split.connection.runtime.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class TransportCoroutines(val coroutineScope: CoroutineScope)

val transportDispatcher: CoroutineDispatcher = Dispatchers.IO

val transportCoroutines: TransportCoroutines = TransportCoroutines(CoroutineScope(SupervisorJob() + transportDispatcher))
