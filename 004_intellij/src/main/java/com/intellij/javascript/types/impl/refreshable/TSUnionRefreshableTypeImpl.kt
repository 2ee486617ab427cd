/*
 * Union type from the TypeScript compiler. Member and property lookup come from
 * TSUnionOrIntersectionRefreshableTypeImpl, while asJSType wraps this object in a
 * TypeScriptCompilerUnionType.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSUnionType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.typescript.tsc.gen.UnionType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.lang.typescript.tsc.refreshable.withType
import com.intellij.lang.typescript.tsc.types.TypeScriptCompilerUnionType
import com.intellij.openapi.project.Project

class TSUnionRefreshableTypeImpl(
  tscType: TscRefreshableType<UnionType>,
  project: Project
) : TSUnionOrIntersectionRefreshableTypeImpl(tscType, project), TSUnionType {

  override fun asJSType(): JSType {
    return refreshableType.withType<UnionType, _> {
      // this@TSUnionRefreshableTypeImpl is the wrapper, while plain this is the receiver that
      // withType supplies; the source is built from refreshableType and project.
      TypeScriptCompilerUnionType(this@TSUnionRefreshableTypeImpl, this, project, buildJSTypeSource(refreshableType, project))
    }
  }
}
