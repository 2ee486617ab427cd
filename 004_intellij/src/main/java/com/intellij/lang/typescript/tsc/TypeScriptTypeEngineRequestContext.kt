/*
 * Private data class grouping an adjusted PSI element with its service, virtual file and optional
 * project file. Equality and hashing cover all four.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

private data class TypeScriptTypeEngineRequestContext(
  val adjustedElement: PsiElement,
  val service: TypeScriptService,
  val virtualFile: VirtualFile,
  val projectFile: VirtualFile?
)
