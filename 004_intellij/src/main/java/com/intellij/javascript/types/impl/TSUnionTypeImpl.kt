/*
 * Represents a compiler union type and inherits member and property access from the
 * union-or-intersection base.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSUnionType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.typescript.tsc.gen.UnionType
import com.intellij.openapi.project.Project

internal class TSUnionTypeImpl(
  tscType: UnionType,
  project: Project,
) : TSUnionOrIntersectionTypeImpl(tscType, project), TSUnionType {

  /**
   * Every union converts to the simple any type, whatever its members.
   */
  override fun asJSType(): JSType {
    return JSAnyType.getSimple()
  }
}
