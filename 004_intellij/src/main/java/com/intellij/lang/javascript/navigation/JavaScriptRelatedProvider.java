/*
 * Collects go-to-related targets from the top-level ES6 import declarations of a JS file. Default
 * and namespace bindings are mapped to their meaningful elements, and named specifiers are
 * resolved. The module from the from-clause is added only when the declaration added nothing new.
 * A LinkedHashSet keeps first-seen order and drops duplicates, and null entries are dropped when
 * items are built.
 */
package com.intellij.lang.javascript.navigation;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.navigation.GotoRelatedProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Related symbol provider for ES6 import declaration (inside a JS/TS file).
 */
public class JavaScriptRelatedProvider extends GotoRelatedProvider {

  @NotNull
  @Override
  public List<? extends GotoRelatedItem> getItems(@NotNull PsiElement psiElement) {
    PsiFile file = psiElement.getContainingFile();
    // Any other file gives an empty list; only direct children of the file are scanned, so imports
    // nested deeper are not seen.
    if (file instanceof JSFile) {

      Set<PsiElement> elements = new LinkedHashSet<>();

      for (PsiElement statement : file.getChildren()) {
        if (statement instanceof ES6ImportDeclaration) {
          final ES6ImportDeclaration importDeclaration = (ES6ImportDeclaration) statement;
          // The set size is recorded before this declaration is processed. Example: `import "./x"`
          // has no bindings or specifiers, so the size stays unchanged and the from-clause targets
          // are added. The same happens when every binding was already present from an earlier
          // import.
          int index = elements.size();

          for (final ES6ImportedBinding binding : importDeclaration.getImportedBindings()) {
            elements.add(JSStubBasedPsiTreeUtil.calculateMeaningfulElement(binding));
          }

          ES6ImportSpecifier[] specifiers = importDeclaration.getImportSpecifiers();
          for (ES6ImportSpecifier importSpecifier : specifiers) {
            // An unresolved specifier adds null to the set; the first null still counts as a new
            // entry for the size check.
            elements.add(importSpecifier.resolve());
          }

          ES6FromClause fromClause = importDeclaration.getFromClause();
          if (index == elements.size() && fromClause != null) {
            elements.addAll(fromClause.resolveReferencedElements());
          }
        }
      }

      if (!elements.isEmpty()) {
        // Nulls from failed resolution are skipped, so the result can be empty even when the set
        // is not.
        return ContainerUtil.mapNotNull(elements, element -> {
          return element != null ? new GotoRelatedItem(element) : null;
        });
      }
    }

    return Collections.emptyList();
  }
}
