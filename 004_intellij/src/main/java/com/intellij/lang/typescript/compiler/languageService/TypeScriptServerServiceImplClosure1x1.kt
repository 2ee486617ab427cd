/*
 * A queued Update whose identity is the default config file, so an update queue can merge repeated
 * requests for the same config into one run.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.ui.update.Update

// Re-sends the compiler options for inferred projects from a non-blocking read action.
class TypeScriptServerServiceImplClosure1x1 internal constructor(defaultConfig: VirtualFile?,
                                                                 private val serviceImpl: TypeScriptServerServiceImpl
) : Update(defaultConfig) {
    override fun run() {
      // The work is submitted to the shared application executor, so run() returns at once instead
      // of waiting for the send to finish.
      ReadAction.nonBlocking<Void?> {
        // runBlockingCancellable lets the suspend send run inside the read action while keeping it
        // cancellable.
        runBlockingCancellable {
          val queue = serviceImpl.getProcessIfCreated()
          serviceImpl.sendSetCompilerOptionsForInferredProjects(queue, true)
        }
        // The read action's Void? result is never used, so null is returned.
        null
      }.submit(AppExecutorUtil.getAppExecutorService())
    }
}
