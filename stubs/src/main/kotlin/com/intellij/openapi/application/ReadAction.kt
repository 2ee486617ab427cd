// Stand-in for the host platform: a read action. There is no shared model lock here: it just runs.
package com.intellij.openapi.application

suspend fun <T> readAction(action: () -> T): T = action()

fun <T> runReadAction(action: () -> T): T = action()
