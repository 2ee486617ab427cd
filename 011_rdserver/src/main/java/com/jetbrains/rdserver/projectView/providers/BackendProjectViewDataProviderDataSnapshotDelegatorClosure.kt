package com.jetbrains.rdserver.projectView.providers

import com.intellij.ide.CopyPasteDelegator
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import javax.swing.JComponent

/** Copies, cuts and pastes the elements of the nodes that a client's project view selects. */
internal class BackendProjectViewDataProviderDataSnapshotDelegatorClosure(
  private val allSelectedNodes: List<ProjectViewNode<*>>?,
  private val provider: BackendProjectViewDataProvider,
  project: Project,
  component: JComponent,
) : CopyPasteDelegator(project, component) {
  /**
   * Only nodes whose value is a PSI element take part; a null selection gives none.
   */
  override fun getSelectedElements(): Array<PsiElement> =
    allSelectedNodes.orEmpty().mapNotNull { it.value as? PsiElement }.toTypedArray()
}
