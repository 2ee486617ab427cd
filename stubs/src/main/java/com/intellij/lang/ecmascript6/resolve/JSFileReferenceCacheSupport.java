// Stand-in for the JavaScript language core: the extension through which module references are resolved.
package com.intellij.lang.ecmascript6.resolve;

import com.intellij.psi.PsiElement;

import java.util.Collection;

public interface JSFileReferenceCacheSupport {
  PsiElement getModuleContext(PsiElement moduleReference);

  Collection<PsiElement> resolveModuleReferences(PsiElement referenceOwner, boolean includeUnindexedFiles);

  Collection<PsiElement> resolveModuleReference(PsiElement context, String referenceText, boolean includeUnindexedFiles);

  Collection<PsiElement> resolveModuleReferenceWithoutMerge(PsiElement context, String referenceText, boolean includeUnindexedFiles);
}
