// Stand-in for the host JPA model plug-in: an action that creates code elements in the selected folder.
// Its data is prepared first, then the elements are created.
package com.intellij.jpa.jpb.model.action

import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.roots.JavaProjectRootsUtil
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiManager

abstract class JpbElementCreationFastAction<T> : AnAction() {
  override fun update(e: AnActionEvent) {
    val project = e.project
    val inFolderView = e.getData(CommonDataKeys.VIRTUAL_FILE) != null
    val ormEntity = e.getData(StructureKeys.ORM_ENTITY)
    e.presentation.isEnabledAndVisible = project != null &&
                                         isVisibleByProjectDependency(project, null) &&
                                         (ormEntity == null || isFrameworkSupported(project, ormEntity.ormFramework)) &&
                                         (inFolderView || isNonIdeaViewVisibleAction(e))
    if (project != null && e.presentation.isEnabledAndVisible) customUpdate(e, project)
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    createElementsInEdt(e, project, prepareDataNonBlocking(e, project))
  }

  protected open fun customUpdate(e: AnActionEvent, project: Project) {}

  protected open fun isVisibleByProjectDependency(project: Project, module: Module?): Boolean = true

  protected open fun isFrameworkSupported(project: Project, ormFramework: OrmFramework): Boolean = true

  /** Outside the folder views, the action shows where an ORM element is in the context. */
  protected open fun isNonIdeaViewVisibleAction(e: AnActionEvent): Boolean = e.getData(StructureKeys.ORM_ELEMENT) != null

  /** The folder new elements go to when no folder is selected: the first source root, else the project's folder. */
  protected open fun foundPackageForCreation(project: Project, e: AnActionEvent): PsiDirectory? {
    val folder = JavaProjectRootsUtil.getSuitableDestinationSourceRoots(project).firstOrNull() ?: project.guessProjectDir() ?: return null
    return PsiManager.getInstance(project).findDirectory(folder)
  }

  /** The selected folder, or the folder of the selected file; else [foundPackageForCreation]. */
  protected fun getDir(project: Project, e: AnActionEvent): PsiDirectory? {
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE) ?: return foundPackageForCreation(project, e)
    val folder = if (file.isDirectory) file else file.parent ?: return foundPackageForCreation(project, e)
    return PsiManager.getInstance(project).findDirectory(folder)
  }

  protected abstract fun prepareDataNonBlocking(event: AnActionEvent, project: Project): T

  protected abstract fun createElementsInEdt(event: AnActionEvent, project: Project, data: T)
}
