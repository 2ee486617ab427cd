/*
 * Keeps a TSC signature refreshable, using a copy of its source's type checker context and
 * renewing that copy after each successful refresh. A refreshed signature is accepted only if
 * flags, composite kind and both parameter counts match.
 */
package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.tsc.gen.Declaration
import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.SignatureImpl
import com.intellij.lang.typescript.tsc.gen.SignatureObjectProperty
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext

class TscRefreshableSignature internal constructor(
  initialValue: Signature,
  tscObjectPointer: TscObjectPointer<*, Signature>,
) : TscRefreshableObject<Signature>(initialValue, tscObjectPointer) {
  @Volatile
  private var cachedTypeCheckerContext: TypeScriptServerTypeCheckerContext

  init {
    // Requires a source pointer; the base refresh checks this context's isUpToDate to decide
    // whether a refresh is needed at all.
    cachedTypeCheckerContext = tscObjectPointer.source!!.ideTypeCheckerContext
  }

  val declaration: TscFreshDeclaration?
    get() = freshValue
      .declaration
      ?.let { it as? Declaration}
      ?.asFreshDeclaration()

  override val ideTypeCheckerContext: TypeScriptServerTypeCheckerContext
    get() = cachedTypeCheckerContext

  override fun onRefreshed() {
    // Adopts the source's context after a successful refresh, so refreshing is skipped until that
    // context goes stale.
    cachedTypeCheckerContext = tscObjectPointer.source!!.ideTypeCheckerContext
  }

  override fun areEquivalent(oldValue: Signature, newValue: Signature): Boolean {
    oldValue as SignatureImpl
    newValue as SignatureImpl
    // A null type parameter list and an empty one count as different, since their sizes compare as
    // null versus 0.
    return oldValue.data[SignatureObjectProperty.flags] == newValue.data[SignatureObjectProperty.flags]
           && oldValue.compositeKind == newValue.compositeKind
           && oldValue.typeParameters?.size == newValue.typeParameters?.size
           && oldValue.parameters.size == newValue.parameters.size
  }
}
