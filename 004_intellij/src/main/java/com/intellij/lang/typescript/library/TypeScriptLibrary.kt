package com.intellij.lang.typescript.library

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.RecursionManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import java.io.File

/**
 * Picks the TypeScript libraries for a project. The given defaults are kept unless the watcher's
 * cached custom service directory is non-blank, differs from the default, exists and contains
 * lib.d.ts; in that case libraries rooted at that directory are built. In unit-test mode the path
 * is first tried as a VFS URL. A re-entrant call is logged as an error and yields the defaults.
 * Other exceptions, except control-flow ones, are logged and yield TypeScriptLibraries() built
 * with no arguments.
 */
@Suppress("unused")
fun getLibraryCandidate(project: Project, defaultLibraries: TypeScriptLibraries): TypeScriptLibraries {
  if (project.isDefault || project.isDisposed) {
    return defaultLibraries
  }

  try {
    // With memoization off, the guard returns null when this key is already being computed on the
    // current thread; the run block below handles that case.
    return RecursionManager.doPreventingRecursion("ts.loading.libraries", false) {
      val directoryWatcher = TypeScriptServiceDirectoryWatcher.getService(project)

      val servicePath = directoryWatcher.cachedCustomServiceDirectory ?: return@doPreventingRecursion defaultLibraries
      if (servicePath.isNullOrBlank() || servicePath == directoryWatcher.defaultServicePath) {
        return@doPreventingRecursion defaultLibraries
      }

      if (ApplicationManager.getApplication().isUnitTestMode) {
        val vFile: VirtualFile? = VirtualFileManager.getInstance().findFileByUrl(servicePath)

        if (vFile != null && vFile.isValid) {
          return@doPreventingRecursion TypeScriptLibraries(null, vFile, false)
        }
      }

      val serviceRoot = File(servicePath)
      if (!serviceRoot.exists()) {
        return@doPreventingRecursion defaultLibraries
      }

      // No lib.d.ts, not service path
      if (!File(serviceRoot, "lib.d.ts").exists()) {
        return@doPreventingRecursion defaultLibraries
      }

      // The directory must also resolve to a valid VFS file, or the defaults are used.
      val libs = LocalFileSystem.getInstance().findFileByIoFile(serviceRoot)

      if (libs == null || !libs.isValid) {
        return@doPreventingRecursion defaultLibraries
      }

      TypeScriptLibraries(serviceRoot, null, false)
    } ?: run {
      Logger.getInstance(TypeScriptLibraryProvider::class.java).error("Infinite recursion in typescript #getLibraryCandidate")
      defaultLibraries
    }
  }
  catch (ex: Exception) {
    // Control-flow exceptions such as cancellation have to propagate rather than be logged.
    if (ex is ControlFlowException) throw ex

    Logger.getInstance(TypeScriptLibraryProvider::class.java).error("Error while processing typescript external libraries", ex)
    return TypeScriptLibraries()
  }
}
