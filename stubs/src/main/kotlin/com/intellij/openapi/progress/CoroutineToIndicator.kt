// Stand-in for the host platform: runs blocking code that reports to a progress indicator from a coroutine;
// there is no indicator here, and the thread is interrupted when the coroutine is cancelled.
package com.intellij.openapi.progress

import kotlinx.coroutines.runInterruptible

suspend fun <T> coroutineToIndicator(action: () -> T): T = runInterruptible { action() }
