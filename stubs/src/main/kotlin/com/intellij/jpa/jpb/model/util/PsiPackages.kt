// Stand-in for the host JPA model plug-in: the package of a folder or class, and the module of an element.
package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.roots.JavaProjectRootsUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement

/** The package of the folder: its path under the source root that holds it; null outside the roots. */
fun PsiDirectory.getPackage(): String? {
  val path = virtualFile.path
  val root = JavaProjectRootsUtil.getSuitableDestinationSourceRoots(project).firstOrNull { path == it.path || path.startsWith(it.path + "/") }
             ?: return null
  return path.removePrefix(root.path).trim('/').replace('/', '.')
}

fun PsiClass.getPackage(): String? = qualifiedName?.substringBeforeLast('.', "")

val PsiElement.module: Module?
  get() = ModuleManager.getInstance(project).modules.firstOrNull()
