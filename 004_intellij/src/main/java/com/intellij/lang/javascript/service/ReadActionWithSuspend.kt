package com.intellij.lang.javascript.service

/**
 * Runs [action], which may suspend, to read the PSI; no read lock is held across its suspensions.
 */
suspend fun <T> readActionWithSuspend(action: suspend () -> T): T = action()
