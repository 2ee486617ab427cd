package com.jetbrains.thinclient.editors.breadcrumbs

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.launchBackground
import com.jetbrains.rd.ide.model.CrumbAction
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rd.platform.util.userData
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.Job
import javax.swing.Action

private var Editor.crumbLifetime: Lifetime? by userData<Lifetime>()

/** The breadcrumbs of a client editor, which the backend computes for the caret's offset. */
class ThinClientBreadcrumbsCollector(private val project: Project) {
  /** A crumb that the backend sent, with the actions of its context menu. */
  class RdCrumb(val project: Project, val text: String, private val actions: List<CrumbAction>) {
    fun getContextActions(): List<Action> =
      actions.map { ThinClientBreadcrumbsCollectorRdCrumbGetContextActionsClosure1x1(it, this, it.name) }
  }

  /** Asks the backend for the crumbs at [offset]; a request that a newer one overtakes is dropped. */
  fun computeCrumbs(editor: Editor, offset: Int): Job {
    (editor.crumbLifetime as? LifetimeDefinition)?.terminate()
    val lifetime = project.lifetime.createNested()
    editor.crumbLifetime = lifetime
    return lifetime.launchBackground(ThinClientBreadcrumbsCollectorComputeCrumbsClosure1x1(editor, offset))
  }
}
