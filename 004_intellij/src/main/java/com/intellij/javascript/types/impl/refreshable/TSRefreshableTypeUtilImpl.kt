/*
 * Chooses the JSTypeSource for a refreshable compiler type: its declaration resolved to PSI when
 * that works, otherwise the shared default source.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.impl.JS_TYPE_SOURCE
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

fun buildJSTypeSource(tscType: TscRefreshableType<*>, project: Project): JSTypeSource {
  val tsDeclaration = tscType.declaration

  // Both a missing declaration and a failed PSI lookup fall through to JS_TYPE_SOURCE.
  if (tsDeclaration != null) {
    val psiElement = project.service<TypeScriptCompilerTypeConverter>()
      .findPsiElement(tsDeclaration, tscType)
    if (psiElement != null) {
      // A source built from resolved PSI is always marked as explicitly declared.
      val explicitlyDeclared = true
      return JSTypeSourceFactory.createTypeSource(psiElement, explicitlyDeclared)
    }
  }
  return JS_TYPE_SOURCE
}
