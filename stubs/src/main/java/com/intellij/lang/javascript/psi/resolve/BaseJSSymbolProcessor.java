// Stand-in for the JavaScript language core: symbol lookup helpers.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSQualifiedName;

public final class BaseJSSymbolProcessor {
  /** Whether [file] is larger than the host's code insight takes on: 2.5 MB, the host's default limit. */
  public static boolean isTooBigForHighlighting(com.intellij.openapi.vfs.VirtualFile file) {
    return file.getLength() > 2500 * 1024;
  }

  /** Whether the namespace is the global one: no namespace at all. */
  public static boolean isGlobalNS(JSQualifiedName namespace, boolean allowWindow, boolean allowGlobalThis) {
    return namespace == null;
  }

  /** Whether a name matched whole, alone or through its context, rather than partly. */
  public static boolean isCompleteOrWithContextMatchType(MatchType matchType) {
    return matchType == MatchType.COMPLETE || matchType == MatchType.COMPLETE_WITH_CONTEXT;
  }

  /** Adds to [tags] what counts against [element] as a result at [place]: another file than the place's, being implied only. */
  public static void addResolveResultTags(java.util.EnumSet<JSTaggedResolveResult.ResolveResultTag> tags, com.intellij.psi.PsiElement element,
                                          com.intellij.psi.PsiElement place) {
    if (element == null) return;
    if (place != null && element.getContainingFile() != place.getContainingFile()) tags.add(JSTaggedResolveResult.ResolveResultTag.OTHER_FILE);
    if (element instanceof com.intellij.lang.javascript.psi.stubs.JSImplicitElement) tags.add(JSTaggedResolveResult.ResolveResultTag.IMPLICIT);
  }

  /** How a name matched, the best first. */
  public enum MatchType { COMPLETE, COMPLETE_WITH_CONTEXT, PARTIAL }
}
