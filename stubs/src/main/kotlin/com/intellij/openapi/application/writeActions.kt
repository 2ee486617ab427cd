// Stand-in for the host platform: write actions run from coroutines.
package com.intellij.openapi.application

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs [action] as a write action and returns its result. */
fun <T> runWriteAction(action: () -> T): T {
  val result = ArrayList<T>(1)
  ApplicationManager.getApplication().runWriteAction(Runnable { result.add(action()) })
  return result[0]
}

/** Runs [action] as a write action on the event thread and returns its result. */
suspend fun <T> edtWriteAction(action: () -> T): T = withContext(Dispatchers.EDT) {
  val result = ArrayList<T>(1)
  ApplicationManager.getApplication().runWriteAction(Runnable { result.add(action()) })
  result[0]
}
