/*
 * Implements JSFileReferenceCacheSupport by forwarding every call to JSFileReferenceCache and
 * keeps no state of its own. Module context comes from the cache's static getModuleContext. The
 * three resolve methods run on the cache instance of the project owning the given element, passing
 * the includeUnindexedFiles flag through unchanged.
 */
package com.intellij.lang.ecmascript6.resolve

import com.intellij.psi.PsiElement

class BackendJSFileReferenceCacheSupport : JSFileReferenceCacheSupport {
  override fun getModuleContext(moduleReference: PsiElement): PsiElement? {
    return JSFileReferenceCache.getModuleContext(moduleReference)
  }

  override fun resolveModuleReferences(referenceOwner: PsiElement,
                                       includeUnindexedFiles: Boolean): Collection<PsiElement> {
    // The cache is looked up per call from the element's project, so one support object serves any
    // project.
    return JSFileReferenceCache.getInstance(referenceOwner.getProject())
      .resolveModuleReferences(referenceOwner, includeUnindexedFiles)
  }

  override fun resolveModuleReference(context: PsiElement, referenceText: String,
                                      includeUnindexedFiles: Boolean): Collection<PsiElement> {
    return JSFileReferenceCache.getInstance(context.getProject())
      .resolveModuleReference(context, referenceText, includeUnindexedFiles)
  }

  override fun resolveModuleReferenceWithoutMerge(context: PsiElement, referenceText: String,
                                                  includeUnindexedFiles: Boolean): Collection<PsiElement> {
    return JSFileReferenceCache.getInstance(context.getProject())
      .resolveModuleReferenceWithoutMerge(context, referenceText, includeUnindexedFiles)
  }
}
