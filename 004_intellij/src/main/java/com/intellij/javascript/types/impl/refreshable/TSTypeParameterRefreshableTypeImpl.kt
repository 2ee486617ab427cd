/*
 * Represents a TypeScript compiler type parameter for the JS type model. Both getConstraint and
 * asJSType read the parameter's optional constraint through the refreshable compiler type and
 * convert it with the project's TypeScriptCompilerTypeConverter, one to a TSType and one to a
 * JSType. asJSType then splits on the isThisType flag: a this-type becomes a generic this type,
 * while any other parameter goes through getTypeFromGenericParameter.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSType
import com.intellij.javascript.types.TSTypeParameterType
import com.intellij.javascript.types.impl.getTypeFromGenericParameter
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.TypeScriptGenericThisTypeImpl
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeParameter
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.lang.typescript.tsc.refreshable.withType
import com.intellij.lang.typescript.tsc.types.JSGenericTypeImplNoSubstitute
import com.intellij.lang.typescript.tsc.types.TypeScriptCompilerObjectTypeImpl
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

internal class TSTypeParameterRefreshableTypeImpl(
  tscType: TscRefreshableType<*>,
  project: Project
) : TSCompilerRefreshableType(tscType, project), TSTypeParameterType {

  /**
   * Returns null when there is no constraint, or when the converter yields null for it.
   */
  fun getConstraint(): TSType? {
    return refreshableType.withType<TypeParameter>().tryGetType { it.constraint }?.let { constraint ->
      project.service<TypeScriptCompilerTypeConverter>().toTSType(constraint)
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun asJSType(): JSType? {
    refreshableType.withType<TypeParameter, Unit> {}
    val constraint = (refreshableType.withType<TypeParameter>().tryGetType { it.constraint }?.let { constraint ->
      project.service<TypeScriptCompilerTypeConverter>().toJSType(constraint)
    })
    val typeSource = buildJSTypeSource()
    // Comparing with true sends a null flag down the plain generic-parameter branch.
    return if ((tscType as TypeParameter).isThisType == true) {
      val constraint1within = constraint
      // Only an object-type constraint can give a this type with arguments. The chain yields null
      // if any argument fails to convert, if there are none, if the symbol is null or if
      // buildBaseType returns null. For example, Foo<string, X> with X unconvertible falls through
      // to the plain this type.
      val genericTypeWithThis = if (constraint1within is TypeScriptCompilerObjectTypeImpl) {
        val (symbol, typeArguments) = constraint1within.getSymbolAndTypeArguments()
        // only used when every type argument could be converted
        typeArguments
          ?.map { project.service<TypeScriptCompilerTypeConverter>().toJSType(it) }
          ?.takeIf { args -> args.all { it != null } }
          ?.let { it as List<JSType> }
          ?.takeIf { it.isNotEmpty() }
          ?.let { substitutors ->
            symbol?.let { symbol ->
              constraint1within.buildBaseType(symbol)?.let { baseType ->
                  JSGenericTypeImplNoSubstitute(
                    typeSource,
                    TypeScriptGenericThisTypeImpl(constraint1within.source, baseType),
                    substitutors,
                    project, refreshableType
                  )
              }
            }
          }

      } else null
      // The fallback wraps the whole converted constraint, which may itself be null.
      genericTypeWithThis ?: TypeScriptGenericThisTypeImpl(typeSource, constraint)
    } else {
      getTypeFromGenericParameter(typeSource.sourceElement, constraint)
    }
  }
}
