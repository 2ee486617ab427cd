package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.lang.javascript.frameworks.modules.resolver.JSDefaultFileReferenceAltResolver;
import com.intellij.lang.javascript.frameworks.modules.resolver.JSFileReferenceAltResolver;
import com.intellij.lang.javascript.frameworks.modules.resolver.JSFileReferenceContext;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;

import org.jetbrains.annotations.NotNull;

/**
 * The references of a module path written at an element, one a path segment; the whole path is resolved once in the
 * given context and each segment takes its part of that resolution.
 */
public class JSModuleFileReferenceSet extends FileReferenceSet {
  private final @NotNull JSFileReferenceContext myContext;
  private final @NotNull JSFileReferenceAltResolver myAltResolver;

  public JSModuleFileReferenceSet(@NotNull String str, @NotNull JSFileReferenceContext context, @NotNull PsiElement host, int startInElement) {
    super(str, host, startInElement);
    myContext = context;
    // A single resolver for the whole path, shared by every segment reference made below.
    myAltResolver = new JSDefaultFileReferenceAltResolver(host, context, str);
  }

  @Override
  public FileReference createFileReference(TextRange range, int index, String text) {
    // Every segment gets the same context and resolver; index is the segment's position in the
    // path.
    return new JSFileModuleReference(text, index, range, this, myContext, myAltResolver);
  }
}
