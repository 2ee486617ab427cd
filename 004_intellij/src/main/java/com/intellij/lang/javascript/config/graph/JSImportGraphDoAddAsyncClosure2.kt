/*
 * Hands each file to doAddAsyncProcessFile in the doAddAsync scope, with the two mutexes created
 * once per doAddAsync call.
 */
package com.intellij.lang.javascript.config.graph

import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

internal class JSImportGraphDoAddAsyncClosure2(
    private val toProcess: Collection<VirtualFile>,
    private val idsMutex: Mutex,
    private val graph: JSImportGraph,
    private val edgesMtx: Mutex,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Duplicates and files already in the graph return early there and launch nothing.
        toProcess.forEach { file ->
            JSImportGraph.doAddAsyncProcessFile(scope, idsMutex, graph, edgesMtx, file)
        }
    }
}
