/*
 * Presents a TypeScript compiler symbol as a JS type, reading the symbol through a refreshable
 * wrapper each time it is needed. Substitution builds the symbol's type from that wrapper, and
 * record conversion and assignability are handed to the substituted type when it differs from this
 * one. Presentable text and target resolution first ask a project service for a type built from
 * the symbol's declarations, then fall back to a single declaration. Hashing and equivalence both
 * use the symbol id, the type checker context id and the project.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.presentable.JSFormatUtil
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext
import com.intellij.lang.javascript.psi.JSTypeTextBuilder
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.psi.types.JSPsiBasedTypeOfType
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptCompilerType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerSymbolTypeBuilder
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.SymbolFlagsValues
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableSymbol
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.ProcessingContext

import java.util.Objects

class TypeScriptCompilerSymbolType(
  private val refreshableSymbol: TscRefreshableSymbol,
  private val project: Project,
) : JSTypeBaseImpl(JSTypeSource.EMPTY_TS_EXPLICITLY_DECLARED), TypeScriptCompilerType {

  /**
   * A getter, not a stored field, so every access goes back to refreshableSymbol.value.
   */
  private val tscSymbol: Symbol
    get() = refreshableSymbol.value

  override fun substituteImpl(context: JSTypeSubstitutionContext): JSType? {
    // Yields null when no type can be built for the symbol; the substitution context is not
    // consulted.
    val substituted = refreshableSymbol.buildTypeOfSymbol()?.asJSType()
    return substituted
  }

  override fun buildTypeTextImpl(format: JSType.TypeTextFormat, builder: JSTypeTextBuilder) {
    // SIMPLE text is just "#" plus the class name, "#TypeScriptCompilerSymbolType", so this format
    // never builds or substitutes a type.
    if (format === JSType.TypeTextFormat.SIMPLE) {
      builder.append("#" + this::class.simpleName)
      return
    }
    // Transient symbols skip the declaration-based text and go straight to the substituted type's
    // text.
    if (format === JSType.TypeTextFormat.PRESENTABLE && !intersects(SymbolFlagsValues.transient, tscSymbol.flags)) {
      val symbolTypeBuilder = project.service<TypeScriptCompilerSymbolTypeBuilder>()
      val fromType = symbolTypeBuilder.buildTypeFromDeclarations(refreshableSymbol, true)

      if (fromType != null) {
        return fromType.buildTypeText(format, builder)
      }

      // only use the declared type text when exactly one declaration exists and it has an explicit type
      val jsDeclaration = symbolTypeBuilder.findPsiDeclarations(refreshableSymbol)?.map { (it as? JSTypeDeclarationOwner)?.typeElement as? JSTypeDeclaration }?.singleOrNull()
      if(jsDeclaration != null) {
        builder.append(JSFormatUtil.formatTypeDeclaration(jsDeclaration))
        return
      }
    }

    // Reached for all other formats, for transient symbols, and when neither the built type nor a
    // single declared type is available.
    substitute().buildTypeText(format, builder)
  }

  override fun copyWithNewSource(source: JSTypeSource): JSType {
    // Returns this same instance, so the given source is dropped and the type keeps
    // EMPTY_TS_EXPLICITLY_DECLARED.
    return this
  }

  override fun hashCodeImpl(): Int {
    // Hashes exactly the values compared in isEquivalentToWithSameClass, so equivalent instances
    // get equal hashes.
    return Objects.hash(tscSymbol.id, tscSymbol.ideTypeCheckerContext.ideTypeCheckerId, project)
  }

  override fun asRecordTypeNoCache(): JSRecordType {
    // When substitution returns this very instance, the base record conversion is used instead of
    // asking the same type again.
    if (substitute() != this) {
      return substitute().asRecordType()
    }
    return super.asRecordTypeNoCache()
  }

  private fun Symbol.isEquivalentTo(other: Symbol) = id == other.id && ideTypeCheckerContext.ideTypeCheckerId == other.ideTypeCheckerContext.ideTypeCheckerId

  override fun isEquivalentToWithSameClass(type: JSType, context: ProcessingContext?, allowResolve: Boolean): Boolean {
    val other = type as TypeScriptCompilerSymbolType
    return tscSymbol.isEquivalentTo(other.tscSymbol) && project == other.project
  }

  private fun asJSTypeSubstituted(): JSType? {
    val substitute = substitute()
    // Null signals that substitution produced nothing new, letting callers fall back to the base
    // implementation.
    return if (substitute != this) substitute else null
  }

  override fun isDirectlyAssignableTypeImpl(elementType: JSType, processingContext: ProcessingContext): Boolean {
    val substituted = asJSTypeSubstituted() ?: return super.isDirectlyAssignableTypeImpl(elementType, processingContext)
    return substituted.isDirectlyAssignableType(elementType, processingContext)
  }

  override fun getTargetOrSelf(): JSType {
    // Non-transient symbols keep the interface's default target.
    if (!intersects(SymbolFlagsValues.transient, tscSymbol.flags)) {
      return super<TypeScriptCompilerType>.getTargetOrSelf()
    }

    // transient symbols are resolved through their declarations
    val symbolTypeBuilder = project.service<TypeScriptCompilerSymbolTypeBuilder>()
    val fromType = symbolTypeBuilder.buildTypeFromDeclarations(refreshableSymbol, true)

    if(fromType != null) {
      return fromType
    }

    val psiDeclarations = symbolTypeBuilder.findPsiDeclarations(refreshableSymbol)
    // Zero or several declarations are treated as ambiguous, so no psi-based type is formed for
    // them.
    if (psiDeclarations != null && psiDeclarations.size == 1) {
      return JSPsiBasedTypeOfType(psiDeclarations.first(), false)
    }

    // Reached only when no type could be built and there is not exactly one declaration.
    return JSAnyType.getSimple()
  }
}
