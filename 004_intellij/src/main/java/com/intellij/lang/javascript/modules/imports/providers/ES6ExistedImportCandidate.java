package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.javascript.modules.imports.ES6FixedImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A name imported the way another file of the project imports it already: the same kind of import from the same module.
 */
public class ES6ExistedImportCandidate extends ES6FixedImportCandidate {
  public ES6ExistedImportCandidate(@NotNull String name, @NotNull PsiElement candidate, @NotNull PsiElement place,
                                   @NotNull JSImportExportType importType, @NotNull String moduleName) {
    // Behaves exactly as ES6FixedImportCandidate; only the class marks a candidate taken from an
    // import already in the project.
    super(name, candidate, place, importType, moduleName);
  }
}
