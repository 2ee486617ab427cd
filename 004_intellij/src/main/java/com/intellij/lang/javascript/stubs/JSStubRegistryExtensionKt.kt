/*
 * Registers JavaScript stub factories and serializers under their element types, and answers
 * whether an AST node should get a stub.
 */
@file:JvmName("JSStubRegistryExtensionKt")

package com.intellij.lang.javascript.stubs

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.stubs.factories.JSStubFactory
import com.intellij.lang.javascript.stubs.serializers.JSStubSerializer
import com.intellij.psi.stubs.StubElementRegistryService
import com.intellij.psi.stubs.StubRegistry
import com.intellij.psi.tree.IElementType

fun StubRegistry.register(it: Any) {
  // The first matching branch wins; any other type throws IllegalStateException.
  when (it) {
    is JSStubFactory<*, *> -> this.registerStubFactory(it.elementType, it)
    is JSStubSerializer<*, *> -> this.registerStubSerializer(it.elementType, it)
    else -> error("Unsupported stub type")
  }
}

/**
 * Returns false when no factory is registered for this type.
 */
fun IElementType.shouldCreateStub(node: ASTNode): Boolean =
  StubElementRegistryService.getInstance().getStubFactory(this)?.shouldCreateStub(node) ?: false
