/*
 * Reads the type checker context that a transferred symbol, type, source file or signature carries
 * in its data map. Also builds one for tests from a project service.
 */
@file:JvmName("TypeScriptServerTypeCheckerContextKt")

package com.intellij.lang.typescript.tsc.gen

import com.intellij.lang.typescript.lsp.TypeScriptGoTypeEvaluationLspService
import com.intellij.lang.typescript.tsc.TypeScriptServiceEvaluationSupportBase
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

import org.jetbrains.annotations.TestOnly

/**
 * Each getter casts the receiver to its base class and the stored entry to the context type, so a
 * receiver of another class or a missing entry makes the cast fail.
 */
val Symbol.ideTypeCheckerContext: TypeScriptServerTypeCheckerContext
  get() = (this as SymbolBase).data[SymbolObjectProperty.ideTypeCheckerContext] as TypeScriptServerTypeCheckerContext

val Type.ideTypeCheckerContext: TypeScriptServerTypeCheckerContext
  get() = (this as TypeBase).data[TypeObjectProperty.ideTypeCheckerContext] as TypeScriptServerTypeCheckerContext

val SourceFile.ideTypeCheckerContext: TypeScriptServerTypeCheckerContext
  get() = (this as NodeBase).data[NodeObjectProperty.ideTypeCheckerContext] as TypeScriptServerTypeCheckerContext

/**
 * Signatures are cast to SignatureImpl, not to a base type.
 */
val Signature.ideTypeCheckerContext: TypeScriptServerTypeCheckerContext
  get() = (this as SignatureImpl).data[SignatureObjectProperty.ideTypeCheckerContext] as TypeScriptServerTypeCheckerContext

@TestOnly
fun createTypeCheckerContext(ideProjectId: Int, ideTypeCheckerId: Int, requestUri: String, project: Project): TypeScriptServerTypeCheckerContext {
  // The service's evaluation support must be a TypeScriptServiceEvaluationSupportBase, or this
  // cast fails.
  val typeEvaluationSupport = project.service<TypeScriptGoTypeEvaluationLspService>().typeEvaluationSupport as TypeScriptServiceEvaluationSupportBase
  return TypeScriptServerTypeCheckerContext(ideProjectId, ideTypeCheckerId, requestUri, typeEvaluationSupport)
}
