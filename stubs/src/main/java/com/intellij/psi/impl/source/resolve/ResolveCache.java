// Stand-in for the host platform: the cache of resolve results; here only the resolver shapes it takes.
package com.intellij.psi.impl.source.resolve;

import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;

public class ResolveCache {
  /** Works out all the targets of a reference. */
  public interface PolyVariantResolver<T extends PsiPolyVariantReference> {
    ResolveResult[] resolve(T t, boolean incompleteCode);
  }
}
