/*
 * Maps an AnonymousType to its target through a stateless function object; the target may be null.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.typescript.tsc.gen.AnonymousType

internal object TypeScriptCompilerObjectTypeImplTargetOrSelfClosure : (AnonymousType) -> AnonymousType? {
    override fun invoke(type: AnonymousType): AnonymousType? = type.target
}
