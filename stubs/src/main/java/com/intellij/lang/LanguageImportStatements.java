// Stand-in for the host platform: the import optimizers (extension point com.intellij.lang.importOptimizer) by language.
package com.intellij.lang;

import com.intellij.psi.PsiFile;

import java.util.LinkedHashSet;
import java.util.Set;

public class LanguageImportStatements extends LanguageExtension<ImportOptimizer> {
  public static final LanguageImportStatements INSTANCE = new LanguageImportStatements();

  private LanguageImportStatements() {
    super("com.intellij.lang.importOptimizer");
  }

  /** The optimizers registered for the file's language that support the file. */
  public Set<ImportOptimizer> forFile(PsiFile file) {
    Set<ImportOptimizer> result = new LinkedHashSet<>();
    for (ImportOptimizer optimizer : allForLanguage(file.getLanguage())) {
      if (optimizer.supports(file)) result.add(optimizer);
    }
    return result;
  }
}
