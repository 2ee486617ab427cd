/*
 * Adapts a project into a suspending function that takes a coroutine scope and returns the path
 * produced by collectLocalLogs for that project.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import java.nio.file.Path

internal class ClientCollectLogsUtilCollectLogsFromClientLogsClientLogsJobClosure1x1x1(
    private val project: Project
) : suspend (CoroutineScope) -> Path {
    /**
     * The scope argument goes unused, so the result depends only on the captured project.
     */
    override suspend fun invoke(scope: CoroutineScope): Path {
        return collectLocalLogs(project)
    }
}
