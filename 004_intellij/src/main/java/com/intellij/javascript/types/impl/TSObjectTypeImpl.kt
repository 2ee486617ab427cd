/*
 * Exposes the members of a compiler object type by wrapping each compiler symbol, signature or
 * index info in a new wrapper on every call. Null member lists become empty lists. Only properties
 * are loaded through the type checker before they are read. TSSignatureImpl exposes a signature's
 * parameters and maps its declaration back to a PSI element.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSIndexInfo
import com.intellij.javascript.types.TSObjectType
import com.intellij.javascript.types.TSSignature
import com.intellij.javascript.types.TSSymbol
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.Declaration
import com.intellij.lang.typescript.tsc.gen.ObjectType
import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

internal class TSObjectTypeImpl(tscType: ObjectType, project: Project) : TSCompilerType<ObjectType>(tscType, project), TSObjectType {
  // as a union, an object type collapses to the simple any type; its members are read through the wrapper
  override fun asJSType(): JSType = JSAnyType.getSimple()

  /**
   * Null when the compiler type carries no alias symbol.
   */
  override fun getAliasSymbol(): TSSymbol? = tscType.aliasSymbol?.let { TSSymbolImpl(it, project) }

  override fun getProperties(): List<TSSymbol> {
    // the checker loads the members of an object type on demand
    tscType.ideTypeCheckerContext.typeEvaluationSupport.loadTypeProperties(tscType)
    // New wrappers are built on every call, so two calls return equal contents but different
    // objects.
    return tscType.properties.orEmpty().map { TSSymbolImpl(it, project) }
  }

  /**
   * Read as they stand, without loading through the checker first; the same holds for construct
   * signatures and index infos.
   */
  override fun getCallSignatures(): List<TSSignature> = tscType.callSignatures.orEmpty().map { TSSignatureImpl(it, project) }

  override fun getConstructSignatures(): List<TSSignature> = tscType.constructSignatures.orEmpty().map { TSSignatureImpl(it, project) }

  override fun getIndexInfos(): List<TSIndexInfo> = tscType.indexInfos.orEmpty().map { TSIndexInfoImpl(it, project) }
}

internal class TSSignatureImpl(private val signature: Signature, private val project: Project) : TSSignature {
  /**
   * A getter, so each read wraps the parameters anew.
   */
  override val parameters: List<TSSymbol> get() = signature.parameters.map { TSSymbolImpl(it, project) }

  /**
   * Null when the declaration is missing or not a Declaration. Otherwise the converter maps it to
   * a PSI element, which can still be null.
   */
  override fun findPsiDeclaration(): PsiElement? =
    (signature.declaration as? Declaration)?.let { project.service<TypeScriptCompilerTypeConverter>().findPsiElement(it, null) }
}
