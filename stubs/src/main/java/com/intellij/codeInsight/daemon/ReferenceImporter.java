// Stand-in for the host platform: imports the unresolved reference at an offset when it can be done without asking.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import java.util.function.BooleanSupplier;

public interface ReferenceImporter {
  /** What imports the reference at [offset] of [file] (true when it did), run later on the event thread; null when nothing is to import. */
  BooleanSupplier computeAutoImportAtOffset(Editor editor, PsiFile file, int offset, boolean allowCaretNearReference);

  /** Whether unambiguous imports are added while typing in [file]. */
  default boolean isAddUnambiguousImportsOnTheFlyEnabled(PsiFile file) {
    return false;
  }
}
