package com.intellij.lang.typescript.lsp

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CompletableFuture

/**
 * A language server run under node on this machine: whether the target that runs node is ready (a subclass tells
 * once it made the server's command line), and a path that the server names is a local path.
 */
abstract class JSNodeLspServerDescriptor(project: Project, presentableName: String) : JSFrameworkLspServerDescriptor(project, presentableName) {
  /**
   * Volatile so that a write by the subclass is seen by readers on other threads. It stays false
   * until then.
   */
  @Volatile
  var isTargetRunInitialized: Boolean = false
    protected set

  /**
   * When the local file system knows the path, this is an already-completed future. Otherwise it
   * is null, not a future of null.
   */
  fun findLocalFileByPathAsync(path: String): CompletableFuture<VirtualFile?>? =
    LocalFileSystem.getInstance().findFileByPath(path)?.let { CompletableFuture.completedFuture(it) }
}
