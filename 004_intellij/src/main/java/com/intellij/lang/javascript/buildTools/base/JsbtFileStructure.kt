/*
 * Keeps a build file together with a cached display path for it. updateInBackground works out the
 * path under a read action and stores it in a volatile field. getPresentablePath reads that cache
 * and, if it was never filled, logs an error and falls back to the file name. Subclasses supply
 * the task names.
 */
package com.intellij.lang.javascript.buildTools.base

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

abstract class JsbtFileStructure(val buildfile: VirtualFile) {
  @Volatile
  private var _presentablePath: String? = null

  init {
    if (LOG.isTraceEnabled) {
      LOG.trace(Throwable("Creating $this"))
    }
  }

  abstract fun getTaskNames(): List<String>

  fun getPresentablePath(): String {
    return _presentablePath ?: run {
      LOG.error("Please call updatePresentablePath in advance. Failed getPresentablePathNotNull for $this")
      buildfile.name
    }
  }

  fun updateInBackground(project: Project) {
    if (LOG.isTraceEnabled) {
      LOG.trace(Throwable("Updating for $this"))
    }
    val presentablePath = runReadAction {
      // A disposed project cannot resolve a relative path, so the bare file name is used instead.
      if (project.isDisposed) buildfile.name
      else JsbtUtil.getRelativePath(project, buildfile)
    }

    _presentablePath = presentablePath
  }

  companion object {
    private val LOG = Logger.getInstance(JsbtFileStructure::class.java)
  }
}
