/*
 * Adapts the base JS language-service queue to a TypeScript server. It ties a
 * TypeScriptServerState to the queue's lifetime and attaches an out-of-memory detector's listener
 * to each process handler the base registers listeners for. It answers service-object and
 * server-side document-text lookups from the state's cache data.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.execution.process.ProcessHandler
import com.intellij.lang.javascript.service.JSLanguageServiceInfoReporter
import com.intellij.lang.javascript.service.JSLanguageServiceQueueImpl
import com.intellij.lang.javascript.service.TypeScriptServiceOutOfMemoryDetector
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol
import com.intellij.lang.typescript.compiler.languageService.protocol.JSLanguageServiceObjectWithStateUpdater
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile

class TypeScriptLanguageServiceQueueImpl internal constructor(
    project: Project,
    protocol: JSLanguageServiceProtocol,
    reporter: JSLanguageServiceInfoReporter,
    val serverState: TypeScriptServerState,
    private val oomDetector: TypeScriptServiceOutOfMemoryDetector,
) : JSLanguageServiceQueueImpl(
    project = project,
    protocol = protocol,
    connector = null,
    reporter = reporter,
    // started by its first command: starting in the base's constructor would register the out-of-memory detector's
    // listener before this class has set it
    startImmediately = false,
) {
    init {
        // Makes the state a disposable child of this queue, so disposing the queue also reaches
        // the state.
        Disposer.register(this, serverState)
    }

    override fun registerProcessListeners(processHandler: ProcessHandler) {
        super.registerProcessListeners(processHandler)
        // The base listeners are attached first, then the out-of-memory listener on the same
        // handler.
        processHandler.addProcessListener(oomDetector.processListener)
    }

    override fun doDispose() {
        // The state is released before the base's own teardown runs.
        Disposer.dispose(serverState)
        super.doDispose()
    }

    /**
     * Returns the cache's copy of the file's text when it matches what the server holds, or null
     * otherwise.
     */
    fun getDocumentTextMatchingTextAtServer(file: VirtualFile): CharSequence? =
        serverState.cacheData.getDocumentTextMatchingTextAtServer(file)

    /**
     * Both lookups delegate to the cache, passing the receiver command through.
     */
    override fun JSLanguageServiceCommand.tryGetServiceObjectWithoutStateUpdater(): JSLanguageServiceObjectWithStateUpdater? =
        serverState.cacheData.tryGetServiceObjectWithoutStateUpdater(this)

    override fun JSLanguageServiceCommand.getServiceObjectWithStateUpdater(): JSLanguageServiceObjectWithStateUpdater? =
        serverState.cacheData.getServiceObjectWithStateUpdater(this)
}
