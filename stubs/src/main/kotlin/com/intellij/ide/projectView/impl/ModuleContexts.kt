// Stand-in for the host platform: the modules that selected elements stand for: the project's folder is its one module.
package com.intellij.ide.projectView.impl

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory

fun moduleContext(project: Project, element: Any?): Module? =
  if (element is PsiDirectory && element.virtualFile.path == project.basePath) ModuleManager.getInstance(project).modules[0] else null

fun moduleContexts(project: Project, elements: Array<out Any?>): List<Module> = elements.mapNotNull { moduleContext(project, it) }.distinct()
