package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSIntersectionType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.typescript.tsc.gen.IntersectionType
import com.intellij.openapi.project.Project

/**
 * Members come from TSUnionOrIntersectionTypeImpl; only the JS view is fixed here, whatever the
 * intersection holds.
 */
internal class TSIntersectionTypeImpl(tscType: IntersectionType, project: Project) :
  TSUnionOrIntersectionTypeImpl(tscType, project), TSIntersectionType {
  // as a union, an intersection collapses to the simple any type
  override fun asJSType(): JSType = JSAnyType.getSimple()
}
