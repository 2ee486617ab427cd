// Stand-in for the JavaScript language core: marks that make a resolve result a weaker choice than another.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

import java.util.EnumSet;

public final class JSTaggedResolveResult {
  private JSTaggedResolveResult() {
  }

  /** What counts against a result: it is in another file than the place, or only implied by the code. */
  public enum ResolveResultTag { OTHER_FILE, IMPLICIT }

  /** How much weaker [left] is than [right]: the number of its tags less the number of the other's. */
  public static int comparePriorities(EnumSet<ResolveResultTag> leftTags, PsiElement left, EnumSet<ResolveResultTag> rightTags, PsiElement right) {
    return leftTags.size() - rightTags.size();
  }
}
