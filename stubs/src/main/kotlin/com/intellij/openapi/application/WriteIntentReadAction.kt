// Stand-in for the host platform: an action that may read the model and start writing. There is no shared model lock here: it just runs.
package com.intellij.openapi.application

suspend fun <T> writeIntentReadAction(action: () -> T): T = action()
