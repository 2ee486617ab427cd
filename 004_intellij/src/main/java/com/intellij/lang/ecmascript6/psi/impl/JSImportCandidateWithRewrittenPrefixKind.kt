/*
 * Wraps an import candidate so its name and element pass through unchanged, while its descriptor
 * reports an import/export prefix kind produced by a supplied function from the wrapped
 * descriptor's own kind.
 */
package com.intellij.lang.ecmascript6.psi.impl

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration.ImportExportPrefixKind
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor
import com.intellij.openapi.util.NlsSafe
import com.intellij.psi.PsiElement
import java.util.function.Function

internal class JSImportCandidateWithRewrittenPrefixKind(private val candidate: JSImportCandidate,
                                                        private val rewritePrefixKind: Function<ImportExportPrefixKind, ImportExportPrefixKind>) : JSImportCandidate {
    /**
     * A candidate without a descriptor yields null; otherwise an anonymous delegate forwards every
     * descriptor member except the prefix kind.
     */
    override fun getDescriptor(): JSImportDescriptor? =
        candidate.descriptor?.let { descriptor ->
            object : JSImportDescriptor by descriptor {
                // The function runs on each call rather than once, so it always sees the wrapped
                // descriptor's current kind.
                override fun getImportExportPrefixKind(): ImportExportPrefixKind =
                    rewritePrefixKind.apply(descriptor.importExportPrefixKind)
            }
        }
    @NlsSafe
    override fun getName(): String = candidate.name
    override fun getElement(): PsiElement? = candidate.element
}
