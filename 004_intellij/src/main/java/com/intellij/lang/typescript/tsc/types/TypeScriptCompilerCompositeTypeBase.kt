/*
 * Shared base for union and intersection types backed by compiler data. Member types come from the
 * refreshable union or intersection wrapper. Function-type extraction, the separator and text
 * rendering go to the static helpers of JSCompositeTypeBaseImpl, with this instance passed as the
 * composite. Subclasses can't override getTypes or buildTypeTextImpl.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.javascript.types.impl.refreshable.TSUnionOrIntersectionRefreshableTypeImpl
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeTextBuilder
import com.intellij.lang.javascript.psi.types.JSCompositeTypeBaseImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType
import com.intellij.lang.typescript.tsc.gen.UnionOrIntersectionType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project
import com.intellij.util.ProcessingContext
import java.util.stream.Stream

abstract class TypeScriptCompilerCompositeTypeBase<T : UnionOrIntersectionType>(
  protected val tsType: TSUnionOrIntersectionRefreshableTypeImpl,
  tscType: TscRefreshableType<T>,
  project: Project,
  source: JSTypeSource,
) : TypeScriptCompilerTypeDelegate<T>(tscType, project, source), JSUnionOrIntersectionType {
  /**
   * Members whose conversion returns null are dropped, so the list can be shorter than
   * tsType.types.
   */
  final override fun getTypes(): List<JSType> = tsType.types.mapNotNull { it.asJSType() }

  override fun getFunctionTypesImpl(processingContext: ProcessingContext, newCallSignatures: Boolean): Stream<JSType> {
    return JSCompositeTypeBaseImpl.getFunctionTypesImpl(this, processingContext, newCallSignatures)
  }

  protected fun getTypeSeparator(format: JSType.TypeTextFormat): String {
    return JSCompositeTypeBaseImpl.getTypeSeparator(this, format)
  }

  final override fun buildTypeTextImpl(format: JSType.TypeTextFormat, builder: JSTypeTextBuilder) {
    // When buildAliasedTypeText reports that it wrote the text, the alias text stands alone and
    // the members are not expanded.
    if (buildAliasedTypeText(format, builder)) {
      return
    }
    val delimiter = getTypeSeparator(format)
    JSCompositeTypeBaseImpl.buildTypeTextImpl(this, format, delimiter, builder)
  }
}
