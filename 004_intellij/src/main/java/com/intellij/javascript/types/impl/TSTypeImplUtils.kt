/*
 * Shared helpers for the compiler type wrappers. They check whether literal types are fresh, read
 * enum names from raw type data, and build JS generic parameters and type sources from
 * declarations mapped to PSI. A debug string identifies a type and its checker in error messages.
 */
package com.intellij.javascript.types.impl

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGenericOrMappedTypeParameter
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericParameterImpl
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.LiteralType
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeBase
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty
import com.intellij.lang.typescript.tsc.gen.asFreshableIntrinsicType
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.psi.PsiElement

/**
 * A literal is fresh when its freshType points back to itself. Types without the literal flag
 * return false before the cast. A literal-flagged type that is not a LiteralType fails the cast,
 * and that is rethrown as IllegalArgumentException carrying the debug string.
 */
internal fun Type.isFreshLiteralType(): Boolean {
  try {
    return flags.intersects(TypeFlagsValues.literal) && (this as LiteralType).freshType == this
  } catch (e: ClassCastException) {
    throw IllegalArgumentException(getDebugString(this), e)
  }
}

/**
 * Also for `true` and `false`, which the compiler keeps as freshable intrinsic types rather than as literal types.
 */
@JvmName("isFreshLiteralOrIntrinsicType")
internal fun isFreshLiteralType(type: Type): Boolean =
  if (type is LiteralType) type.isFreshLiteralType()
  else type.flags.intersects(TypeFlagsValues.literal) && type.asFreshableIntrinsicType().freshType == type

/**
 * The qualified enum name comes from the raw data under nameType, and the field name comes from
 * the symbol. The result is null unless both are non-empty, for example when a name is present but
 * the type has no symbol.
 */
internal fun Type.getEnumAndFieldNames(): Pair<@NlsSafe String, @NlsSafe String>? {
  val enumQualifiedName = (this as TypeBase).data[TypeObjectProperty.nameType] as? String
  val fieldName = (this as TypeBase).symbol?.escapedName
  return if (!enumQualifiedName.isNullOrEmpty() && !fieldName.isNullOrEmpty()) {
    return enumQualifiedName to fieldName
  }
  else null
}

internal val JS_TYPE_SOURCE: JSTypeSource = JSTypeSource.EMPTY_TS_EXPLICITLY_DECLARED

/**
 * The declaration is checked first, then its parent. Const is read only from a
 * TypeScriptTypeParameter, so other parameter kinds give false.
 */
internal fun getTypeFromGenericParameter(declaration: PsiElement?, constraintType: JSType?): TypeScriptGenericParameterImpl? {
  (sequenceOf(declaration, declaration?.parent)
     .filterIsInstance<TypeScriptGenericOrMappedTypeParameter>().firstOrNull() ?: return null)
    .let {
      return TypeScriptGenericParameterImpl(it.genericId,
                                            JSTypeSourceFactory.createTypeSource(it), constraintType,
                                            if (it is TypeScriptTypeParameter) it.isConst else false)
    }
}

/**
 * The source is built from the first declaration's PSI element when that resolves. Otherwise,
 * including when the type has no symbol or no declarations, it falls back to the shared empty
 * explicitly-declared source.
 */
internal fun buildJSTypeSource(tscType: Type, project: Project): JSTypeSource {
  tscType.symbol?.declarations?.getOrNull(0)?.let { declaration ->
    project.service<TypeScriptCompilerTypeConverter>().findPsiElement(declaration, null)?.let { result ->
      return JSTypeSourceFactory.createTypeSource(result, true)
    }
  }
  return JS_TYPE_SOURCE
}

internal fun getDebugString(type: Type): String =
  "Class=${type.javaClass}" +
  ", id=${type.id}" +
  ", flags=${type.flags}" +
  ", projectId=${type.ideTypeCheckerContext.ideProjectId}" +
  ", checkerId=${type.ideTypeCheckerContext.ideTypeCheckerId}" +
  ", requestUri=${type.ideTypeCheckerContext.requestUri}"
