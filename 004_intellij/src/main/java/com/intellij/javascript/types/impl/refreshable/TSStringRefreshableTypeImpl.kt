/*
 * Represents the compiler's primitive string type and maps it to the JavaScript string primitive.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSStringType
import com.intellij.javascript.types.impl.JS_TYPE_SOURCE
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

class TSStringRefreshableTypeImpl(tscType: TscRefreshableType<*>, project: Project)
  : TSCompilerRefreshableType(tscType, project), TSStringType {

  /**
   * The wrapped compiler type is not consulted; the same primitive is produced with the shared
   * default source.
   */
  override fun asJSType(): JSType =
    JSNamedTypeFactory.createStringPrimitiveType(JS_TYPE_SOURCE)
}
