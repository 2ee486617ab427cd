// Stand-in for the host platform: a read action. There is no shared model lock here: it just runs.
package com.intellij.openapi.application

suspend fun <T> readAction(action: () -> T): T = action()

fun <T> runReadAction(action: () -> T): T = action()

/** Runs [action] as a read action once indexes are built: now, as they never are being built. */
suspend fun <T> smartReadAction(project: com.intellij.openapi.project.Project, action: () -> T): T = action()

/** Runs [action] as a read action that blocks writes meanwhile: here it just runs. */
suspend fun <T> readActionBlocking(action: () -> T): T = action()
