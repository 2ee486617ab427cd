/*
 * Reads the imports of one newly added file, records its outgoing and incoming edges, then
 * processes each imported file in a nested scope, so invoke finishes only after every file
 * reachable from it is handled.
 */
package com.intellij.lang.javascript.config.graph

import com.intellij.openapi.application.readAction
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class JSImportGraphDoAddAsyncProcessFileClosure2(
    private val graph: JSImportGraph,
    private val file: VirtualFile,
    private val edgesMtx: Mutex,
    private val fileId: Int,
    private val idsMutex: Mutex,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Under write access the outgoing files are read directly, otherwise inside a read action
        val files: List<VirtualFile> = if (application.isWriteAccessAllowed) {
            graph.searcher.getOutFiles(file)
        }
        else readAction {
            graph.searcher.getOutFiles(file)
        }

        // The edge lock is shared across the whole traversal, so only one file records its edges
        // at a time.
        edgesMtx.withLock {
            val arr = JSImportGraph.getOrInitMapFor(graph.outEdges, file)
            files.forEach { importedFile ->
                arr.add(JSImportGraph.getFileId(importedFile))
                JSImportGraph.addEdge(graph.inEdges, importedFile, fileId)
            }
        }

        coroutineScope {
            files.forEach { importedFile ->
                JSImportGraph.doAddAsyncProcessFile(this, idsMutex, graph, edgesMtx, importedFile)
            }
        }
    }
}
