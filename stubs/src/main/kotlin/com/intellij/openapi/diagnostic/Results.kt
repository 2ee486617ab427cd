// Stand-in for the host platform: the value of a result, or null after logging its failure.
package com.intellij.openapi.diagnostic

/**
 * A cancellation failure is logged and gives null here, whereas the platform's version rethrows
 * it.
 */
fun <T> Result<T>.getOrLogException(logger: Logger): T? = onFailure { logger.error(it) }.getOrNull()
