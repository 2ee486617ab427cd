/*
 * Represents a union type computed by the TypeScript compiler inside the IDE's composite-type
 * model. Record shapes come from the compiler's resolved union properties when these are
 * available, and otherwise from the base class. getTargetOrSelf prefers the type of the alias
 * symbol, and asJSType always rebuilds a plain union from the member types.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.javascript.types.impl.refreshable.TSUnionRefreshableTypeImpl
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSUnionType
import com.intellij.lang.typescript.tsc.gen.UnionType
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.NullableFunction
import com.intellij.util.ProcessingContext

class TypeScriptCompilerUnionType(
    tsType: TSUnionRefreshableTypeImpl,
    tscType: TscRefreshableType<UnionType>,
    project: Project,
    source: JSTypeSource,
) : TypeScriptCompilerCompositeTypeBase<UnionType>(tsType, tscType, project, source), JSUnionType {

    override fun copyWithNewSource(source: JSTypeSource): JSType {
        // Only the source changes; the cast assumes tsType is still the union implementation
        // passed to the constructor.
        return TypeScriptCompilerUnionType(tsType as TSUnionRefreshableTypeImpl, tscType, project, source)
    }

    override fun transformTypes(converter: NullableFunction<in JSType, out JSType?>): JSType {
        // Returns this instance unchanged; the converter is never applied to the members.
        return this
    }

    override fun isAnyType(): Boolean = false

    override fun isDirectlyAssignableTypeImpl(elementType: JSType, processingContext: ProcessingContext): Boolean {
        // Assignability uses the generic composite-type rules rather than the compiler.
        return JSCompositeTypeImpl.isDirectlyAssignableTypeImpl(this, elementType, processingContext)
    }

    override fun asRecordTypeNoCache(): JSRecordType {
        // Falls back to the base record type when the resolved properties are unavailable or the
        // builder returns null.
        val resolvedProperties = tscType.tryGetSymbolsWithFreshProps(UnionType::resolvedProperties) ?: return super.asRecordTypeNoCache()
        return project.service<TypeScriptCompilerRecordTypeBuilder>().buildRecordObject(resolvedProperties, typeSource = source) ?: super.asRecordTypeNoCache()
    }

    override fun getTargetOrSelf(): JSType {
        val aliasSymbol = tscType.aliasSymbol
        if (aliasSymbol != null) {
            // If the alias symbol yields no type, the base target is used.
            val aliasType = aliasSymbol.buildTypeOfSymbol()?.asJSType();
            if (aliasType != null) return aliasType
        }
        return super.getTargetOrSelf()
    }

    override fun asJSType(keepAlias: Boolean): JSType {
        // The keepAlias flag is ignored, so the result never keeps the alias.
        return JSCompositeTypeFactory.createUnionType(source, this.types);
    }
}
