package com.intellij.lang.javascript

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** Lives as long as its project: the parent of the JavaScript support's project-wide subscriptions and tasks. */
@Service(Service.Level.PROJECT)
class JSDisposable : Disposable {
  /**
   * Nothing of its own to free; what is registered under it is disposed with the project.
   */
  override fun dispose() {}

  companion object {
    @JvmStatic
    fun getInstance(project: Project): Disposable = project.service<JSDisposable>()
  }
}
