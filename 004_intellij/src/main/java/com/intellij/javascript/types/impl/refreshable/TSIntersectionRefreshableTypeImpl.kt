/*
 * Maps a compiler intersection type to a JSType by handing this refreshable type, its compiler
 * type narrowed to IntersectionType, and the project to a TypeScriptCompilerIntersectionType; no
 * member types are converted in this class.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSIntersectionType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.typescript.tsc.gen.IntersectionType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.lang.typescript.tsc.refreshable.withType
import com.intellij.lang.typescript.tsc.types.TypeScriptCompilerIntersectionType
import com.intellij.openapi.project.Project

class TSIntersectionRefreshableTypeImpl(
  tscType: TscRefreshableType<IntersectionType>, project: Project,
) : TSUnionOrIntersectionRefreshableTypeImpl(tscType, project), TSIntersectionType {

  /**
   * The return type is non-null, so a type is always produced. The source is built with explicit
   * arguments instead of the no-argument form used by the other classes.
   */
  override fun asJSType(): JSType {
    return TypeScriptCompilerIntersectionType(this, refreshableType.withType<IntersectionType>(), project,
                                              buildJSTypeSource(refreshableType, project))
  }
}
