/*
 * Adapts the TscRefreshableSignature constructor to the function type tryGetObjects takes, used by
 * tryGetSignatures with duplicates allowed.
 */
package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.tsc.gen.Signature

internal object TscRefreshableObjectTryGetSignaturesClosure2 : (Signature, TscObjectPointer<*, Signature>) -> TscRefreshableSignature? {
  override fun invoke(value: Signature, pointer: TscObjectPointer<*, Signature>) = TscRefreshableSignature(value, pointer)
}
