/*
 * Presents a TypeScript compiler intersection type as a JSIntersectionType. Assignability checks
 * and the record-view fallback reuse the static helpers of JSIntersectionTypeImpl. The record view
 * is first built from the compiler type's call signatures, construct signatures and resolved
 * properties, using the project's TypeScriptCompilerRecordTypeBuilder. Copies share the same
 * tsType, tscType and project and differ only in source.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.javascript.types.impl.refreshable.TSIntersectionRefreshableTypeImpl
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory
import com.intellij.lang.javascript.psi.types.JSIntersectionType
import com.intellij.lang.javascript.psi.types.JSIntersectionTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.typescript.tsc.gen.IntersectionType
import com.intellij.lang.typescript.tsc.gen.IntersectionTypeImpl
import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.NullableFunction
import com.intellij.util.ProcessingContext

class TypeScriptCompilerIntersectionType(
    tsType: TSIntersectionRefreshableTypeImpl,
    tscType: TscRefreshableType<IntersectionType>,
    project: Project,
    source: JSTypeSource,
) : TypeScriptCompilerCompositeTypeBase<IntersectionType>(tsType, tscType, project, source),
    JSIntersectionType {

    /**
     * The cast assumes tsType was created as a TSIntersectionRefreshableTypeImpl; only the source
     * changes in the copy.
     */
    override fun copyWithNewSource(source: JSTypeSource): JSType {
        return TypeScriptCompilerIntersectionType(tsType as TSIntersectionRefreshableTypeImpl, tscType, project, source)
    }

    /**
     * Returns this same instance and never calls the converter, so member types are not rewritten.
     */
    override fun transformTypes(converter: NullableFunction<in JSType, JSType>): JSType {
        return this
    }

    override fun isDirectlyAssignableTypeImpl(elementType: JSType, processingContext: ProcessingContext): Boolean {
        return JSIntersectionTypeImpl.isDirectlyAssignableTypeImpl(this, elementType, processingContext)
    }

    /**
     * If the builder returns null, the record view comes from the generic intersection logic
     * instead.
     */
    override fun asRecordTypeNoCache(): JSRecordType {
        // The signatures are read from the raw data map only when the compiler type is an
        // IntersectionTypeImpl. A missing key or a non-List value yields an empty list.
        val callSignatures = tscType.tryGetSignaturesWithFreshProps {
            (this as? IntersectionTypeImpl)?.data?.get(TypeObjectProperty.callSignatures) as? List<Signature> ?: emptyList()
        }
        val constructSignatures = tscType.tryGetSignaturesWithFreshProps {
            (this as? IntersectionTypeImpl)?.data?.get(TypeObjectProperty.constructSignatures) as? List<Signature> ?: emptyList()
        }
        // The resolved properties are passed to the builder together with both signature lists.
        val resolvedProperties = tscType.tryGetSymbolsWithFreshProps(IntersectionType::resolvedProperties)
        val typeBuilder = project.service<TypeScriptCompilerRecordTypeBuilder>()
        val recordType = typeBuilder.buildRecordObject(resolvedProperties, callSignatures, constructSignatures, typeSource = source)
        return recordType ?: JSIntersectionTypeImpl.asRecordTypeNoCache(this)
    }

    /**
     * keepAlias is not used; the result is a plain intersection of the inherited types with this
     * type's source.
     */
    override fun asJSType(keepAlias: Boolean): JSType {
        return JSCompositeTypeFactory.createIntersectionType(types, source)
    }
}
