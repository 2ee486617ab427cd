/*
 * Wraps a generic type so that substitution always returns the same instance, and derives its
 * record shape from the compiler-side type it carries. When that compiler type is flagged as an
 * object, asRecordTypeNoCache reads its properties, call and construct signatures and index infos,
 * and hands them to the project's record-type builder. If the flag is absent, the properties can't
 * be obtained or the builder declines, the generic base class derives the record instead.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptCompilerType
import com.intellij.lang.typescript.tsc.gen.ObjectType
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class JSGenericTypeImplNoSubstitute(source: JSTypeSource, type: JSType, arguments: List<JSType>, private val project: Project, private val tscType: TscRefreshableType<*>) : JSGenericTypeImpl(source, type, arguments), TypeScriptCompilerType {
  /**
   * Substitution does nothing: whatever the context, this instance comes back unchanged, so its
   * type and arguments are never re-resolved.
   */
  override fun substituteImpl(context: JSTypeSubstitutionContext): JSType = this
  override fun asRecordTypeNoCache(): JSRecordType {
    if (tscType.flags intersects TypeFlagsValues.`object`) {
      // an object-flagged type is expected to hold an ObjectType value; anything else fails here
      tscType.value as ObjectType
      @Suppress("UNCHECKED_CAST")
      val objectTscType = tscType as TscRefreshableType<ObjectType>
      // A null result here skips the builder entirely, so signatures and index infos are only
      // fetched once properties are known.
      val properties = objectTscType.tryGetSymbolsWithFreshProps(ObjectType::properties)
      if (properties != null) {
        val builder = project.service<TypeScriptCompilerRecordTypeBuilder>()
        val callSignatures = tscType.tryGetSignaturesWithFreshProps { (this as ObjectType).callSignatures.orEmpty() }
        val constructSignatures = tscType.tryGetSignaturesWithFreshProps { (this as ObjectType).constructSignatures.orEmpty() }
        val indexInfos = tscType.tryGetIndexInfosWithFreshProps { (this as ObjectType).indexInfos.orEmpty() }
        val recordObject = builder.buildRecordObject(
          properties = properties,
          callSignatures = callSignatures,
          constructSignatures = constructSignatures,
          indexInfos = indexInfos,
          typeSource = source
        )
        // The builder may return null, in which case control falls through to the base
        // implementation below.
        if (recordObject != null) {
          return recordObject
        }
      }
    }
    return super.asRecordTypeNoCache()
  }
}
