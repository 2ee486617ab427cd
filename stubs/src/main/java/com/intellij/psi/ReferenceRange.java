// Stand-in for the host platform: where in its element a reference stands.
package com.intellij.psi;

public final class ReferenceRange {
  private ReferenceRange() {
  }

  /** Whether [offset] in the reference's element falls within the reference. */
  public static boolean containsOffsetInElement(PsiReference reference, int offset) {
    return reference.getRangeInElement().containsOffset(offset);
  }
}
