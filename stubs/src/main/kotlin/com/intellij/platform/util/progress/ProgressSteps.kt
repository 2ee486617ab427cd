// Stand-in for the host platform: progress reported by a task of counted steps, and a step of unknown size.
package com.intellij.platform.util.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun <T> reportProgress(size: Int, action: suspend (ProgressReporter) -> T): T = reportProgressScope(size) { action(it) }

/**
 * The text is ignored in this stub, unlike the platform, which shows it as the text of the step.
 */
suspend fun <T> indeterminateStep(text: String?, action: suspend CoroutineScope.() -> T): T = coroutineScope(action)

/** A task of 100 steps, as above. */
suspend fun <T> reportProgress(action: suspend (ProgressReporter) -> T): T = reportProgress(100, action)

/** A step of unknown size without a text. */
suspend fun <T> indeterminateStep(action: suspend CoroutineScope.() -> T): T = indeterminateStep(null, action)
