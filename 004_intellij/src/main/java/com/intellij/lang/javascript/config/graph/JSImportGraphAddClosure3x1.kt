/*
 * Runs doAddAsync for the captured graph and files as the block that add passes to runBlocking;
 * the scope argument is unused.
 */
package com.intellij.lang.javascript.config.graph

import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope

internal class JSImportGraphAddClosure3x1(
    private val graph: JSImportGraph,
    private val toProcess: Collection<VirtualFile>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        graph.doAddAsync(toProcess)
    }
}
