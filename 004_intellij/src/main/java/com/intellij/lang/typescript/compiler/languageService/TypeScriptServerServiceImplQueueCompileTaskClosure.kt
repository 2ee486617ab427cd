/*
 * Defines a named update task that compiles one virtual file through the server and does nothing
 * if that file is no longer valid.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.ui.update.Update

class TypeScriptServerServiceImplQueueCompileTaskClosure(private val path: VirtualFile, private val server: TypeScriptServerServiceImpl, name: String) :
    Update(name) {
    override fun run() {
        if (!path.isValid)
            return

        server.compileFile(path, false)
    }
}
