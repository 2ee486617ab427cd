/*
 * Converts TypeScript compiler symbols, call and construct signatures and index infos into a JS
 * record type. buildRecordObject turns each input list into type members: properties through
 * convertToPropertySignature, and signatures and index infos through the project's
 * TypeScriptCompilerTypeConverter. It then joins them into one member list. A property is made a
 * computed-property signature only when all of its declarations are computed, and it takes its
 * name from the PSI declaration or from the escaped unique-symbol name. PSI declaration lookups
 * for properties wait inside lazy member sources until those sources are evaluated.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner
import com.intellij.lang.javascript.psi.types.JSFreshObjectLiteralTypeImpl
import com.intellij.lang.javascript.psi.types.JSRecordMemberSourceFactory
import com.intellij.lang.javascript.psi.types.JSSimpleRecordTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.types.recordImpl.CallSignatureImpl
import com.intellij.lang.javascript.psi.types.recordImpl.ComputedPropertySignatureImpl
import com.intellij.lang.javascript.psi.types.recordImpl.IndexSignatureImpl
import com.intellij.lang.javascript.psi.types.recordImpl.PropertySignatureImpl
import com.intellij.lang.typescript.tsc.TypeScriptCompilerSymbolTypeBuilder
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.IndexInfo
import com.intellij.lang.typescript.tsc.gen.SymbolFlagsValues
import com.intellij.lang.typescript.tsc.gen.computedProperty
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableIndexInfo
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableSignature
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableSymbol
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.containers.nullize

/**
 * A project-level service, so each project has its own instance bound to that project's services.
 */
@Service(Service.Level.PROJECT)
class TypeScriptCompilerRecordTypeBuilder(private val project: Project) {

    // Escaped names of properties keyed by unique symbols, e.g. "__@name@123"
    private val myUniqueSymbolPropertyNamePattern = "^(__|\ufffd)@(.+)@\\d+\$".toRegex()

    /**
     * A null list counts as empty. The result is null only when a call or construct signature does
     * not convert to a JSFunctionType. By default typeSource is built from objectSource.
     */
    fun buildRecordObject(properties: List<TscRefreshableSymbol>?,
                          callSignatures: List<TscRefreshableSignature>? = null,
                          constructSignatures: List<TscRefreshableSignature>? = null,
                          indexInfos: List<TscRefreshableIndexInfo>? = null,
                          objectSource: PsiElement? = null,
                          typeSource: JSTypeSource = JSTypeSourceFactory.createTypeSource(objectSource, true)): JSRecordType? {
        // Properties are sorted by member name, so their output order does not depend on input
        // order.
        val propertySignatures: List<JSRecordType.PropertySignature> = properties
                                                                         ?.map { convertToPropertySignature(it) }
                                                                         ?.sortedBy { it.memberName }
                                                                       ?: listOf()
        val convertedCallSignatures: List<JSRecordType.CallSignature> = callSignatures?.map {
            val functionType = converter.toJSType(it)
            if (functionType !is JSFunctionType) {
                Logger.getInstance(TypeScriptCompilerRecordTypeBuilder::class.java).error("Not a function type: ${functionType::class.simpleName}")
                // Because map is inline, this returns null from buildRecordObject itself and drops
                // the whole record, not just this signature.
                return null
            }
            // The false flag marks a plain call signature, and the true flag in the next block
            // marks a construct signature.
            CallSignatureImpl(false, functionType)
        } ?: listOf()
        val convertedConstructSignatures: List<JSRecordType.CallSignature> = constructSignatures?.map {
            val functionType = converter.toJSType(it)
            if (functionType !is JSFunctionType) {
                Logger.getInstance(TypeScriptCompilerRecordTypeBuilder::class.java).error("Not a function type: ${functionType::class.simpleName}")
                return null
            }
            CallSignatureImpl(true, functionType)
        } ?: listOf()
        // The key type and the value type are converted separately. The member source is the
        // declaration's PSI element when one is found, and EmptyMemberSource otherwise.
        val convertedIndexSignatures = indexInfos?.map { info ->
            IndexSignatureImpl(converter.toJSType(info.getType(IndexInfo::keyType)), converter.toJSType(info.getType(IndexInfo::type)), info.declaration?.let {
                converter.findPsiElement(it, info)
            }?.let {
                JSRecordMemberSourceFactory.SingleMemberSource(it)
            } ?: JSRecordMemberSourceFactory.EmptyMemberSource.INSTANCE, false)
        } ?: listOf()
        // Members come in a fixed order: properties, call signatures, construct signatures, index
        // signatures.
        val typeMembers: List<JSRecordType.TypeMember> =
          propertySignatures + convertedCallSignatures + convertedConstructSignatures + convertedIndexSignatures
        // An object literal source gives a fresh object literal type; any other source, including
        // null, gives a simple record type.
        return if (objectSource is JSObjectLiteralExpression) {
            JSFreshObjectLiteralTypeImpl(typeSource, typeMembers)
        }
        else {
            JSSimpleRecordTypeImpl(typeSource, typeMembers)
        }
    }


    private fun convertToPropertySignature(symbol: TscRefreshableSymbol): JSRecordType.PropertySignature {

        val jsType = TypeScriptCompilerSymbolType(symbol, project)
        // The property is optional when its flags share any bit with the Optional flag.
        val optional = SymbolFlagsValues.Optional.intersects(symbol.flags)

        if (isComputed(symbol)) {
            // The first declaration is read eagerly because the name depends on it. Since the
            // iterator has already used it, the lazy source puts it back in front of the remaining
            // elements.
            val source = project.service<TypeScriptCompilerSymbolTypeBuilder>().findPsiDeclarationsSeq(symbol).iterator()
            val plainDeclaration = source.let { if (it.hasNext()) it.next() else null }
            val memberSource = JSRecordMemberSourceFactory.LazyMemberSource(JSRecordType.MemberSourceKind.Intersection) {
                listOfNotNull(plainDeclaration) + source.asSequence().toList()
            }
            return ComputedPropertySignatureImpl(
              getComputedPropertyName(symbol, plainDeclaration),
              jsType,
              optional,
              false,
              memberSource
            )
        }
        else {
            val memberSource = JSRecordMemberSourceFactory.LazyMemberSource(JSRecordType.MemberSourceKind.Intersection) {
                // Declarations are looked up only when the member source is evaluated, and a null
                // result becomes an empty list.
                project.service<TypeScriptCompilerSymbolTypeBuilder>().findPsiDeclarations(symbol) ?: emptyList()
            }
            return PropertySignatureImpl(symbol.escapedName, jsType, optional, false, memberSource)
        }

    }

    /**
     * This is false for null or empty declarations, because nullize turns an empty list into null;
     * otherwise every declaration must be marked computed.
     */
    private fun isComputed(symbol: TscRefreshableSymbol) =
      symbol.declarations?.nullize()?.all { it.computedProperty == true } == true

    /**
     * The name is tried in order: the computed name's reference expression, then the escaped
     * unique-symbol form, then the raw escaped name. For example, "__@a@b@7" yields "a@b", since
     * the greedy group stops at the last "@" before the digits.
     */
    private fun getComputedPropertyName(symbol: TscRefreshableSymbol, declaration: PsiElement?): String {
        (declaration as? JSComputedPropertyNameOwner)?.computedPropertyName?.expressionAsReferenceName?.let {
            return it
        }

        val result = myUniqueSymbolPropertyNamePattern.matchEntire(symbol.escapedName)
        if (result != null) {
            return result.groupValues[2]
        }

        return symbol.escapedName
    }

    /**
     * The converter is fetched from the project on every access and is not cached in a field.
     */
    private val converter: TypeScriptCompilerTypeConverter
        get() {
            return project.service<TypeScriptCompilerTypeConverter>()
        }
}
