/*
 * Represents a compiler conditional type and resolves it to a JS type in substituteImpl. If the
 * check type can't be read but an alias symbol exists, the alias is built from its declarations.
 * That alias is wrapped as a non-substituting generic when alias arguments exist. Otherwise the
 * check, extends, true and false parts are converted and combined into a non-substituting
 * conditional type, or null results if any part is missing. asJSType exposes that result, giving
 * null when substitution yields this same instance.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.javascript.types.TSConditionalType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext
import com.intellij.lang.javascript.psi.types.JSEvaluableType
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.TypeScriptConditionalTypeJSTypeImplNoSubstitute
import com.intellij.lang.typescript.tsc.TypeScriptCompilerSymbolTypeBuilder
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.ConditionalType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class TypeScriptCompilerConditionalTypeImpl(tscType: TscRefreshableType<ConditionalType>, project: Project, private val typeSource: JSTypeSource) : TypeScriptCompilerTypeDelegate<ConditionalType>(tscType, project, typeSource), JSEvaluableType, TSConditionalType {
  /**
   * The new source is ignored; this instance keeps its original typeSource.
   */
  override fun copyWithNewSource(source: JSTypeSource): JSType = this
  override fun asJSType(keepAlias: Boolean): JSType? {
    return substitute().takeIf { it != this }
  }

  override fun substituteImpl(context: JSTypeSubstitutionContext): JSType? {

    val checkType = tscType.tryGetType(ConditionalType::checkType)
    // Only an unreadable check type leads to the alias path; with no alias symbol either, the
    // conversions below see a null check type and the method returns null.
    if (checkType == null) {
      val aliasSymbol = tscType.aliasSymbol
      if (aliasSymbol != null) {
        val alias = project.service<TypeScriptCompilerSymbolTypeBuilder>().buildTypeFromDeclarations(aliasSymbol, true)
        val aliasArguments = tscType.tryGetTypesOrdered(ConditionalType::aliasTypeArguments)?.let { converter.convertTypeArguments(it) }.orEmpty()
        // With no converted alias arguments, the alias is returned bare, and a null alias is
        // returned as null.
        if (alias != null && aliasArguments.isNotEmpty()) {
          return JSGenericTypeImplNoSubstitute(typeSource, alias, aliasArguments, project, tscType)
        } else {
          return alias
        }
      }
    }

    val checkTypeJsType = checkType?.let { converter.toJSType(it) }
    val extendsTypeJsType = tscType.tryGetType(ConditionalType::extendsType)?.let { converter.toJSType(it) }
    val trueTypeJsType = tscType.tryGetTypeWithFreshProps(ConditionalType::resolvedTrueType)?.let { converter.toJSType(it) }
    val falseTypeJsType = tscType.tryGetTypeWithFreshProps(ConditionalType::resolvedFalseType)?.let { converter.toJSType(it) }
    // All four parts must convert. For example, an unavailable resolved false type yields null
    // rather than a partial conditional type.
    if (checkTypeJsType != null && extendsTypeJsType != null && trueTypeJsType != null && falseTypeJsType != null) {
      return TypeScriptConditionalTypeJSTypeImplNoSubstitute(
        typeSource,
        checkTypeJsType,
        extendsTypeJsType,
        trueTypeJsType,
        falseTypeJsType
      )
    }

    return null
  }

  /**
   * Fetched from the project service on each access rather than stored in a field.
   */
  private val converter: TypeScriptCompilerTypeConverter
    get() = project.service<TypeScriptCompilerTypeConverter>()
}
