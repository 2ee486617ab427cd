/*
 * Plans the rewrite of a scope's import statements. Each statement is mapped to the text it keeps:
 * ES6 declarations are trimmed using the unused-name info from ES6UnusedImportsHelper, and any
 * other statement goes through an overridable hook that keeps it as is. When any kept text differs
 * from its statement, one UnusedModuleInfo carries all kept texts, in order, to replace the old
 * statements anchored at the first one. When nothing differs, no change is reported.
 */
package com.intellij.lang.javascript.imports;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.typescript.imports.ES6UnusedImportsHelper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Import optimizer for ES6 module imports: the unused names of the scope's import declarations are
 * removed, and a declaration whose names are all unused goes.
 */
public class ES6ImportOptimizer extends JSModuleImportOptimizerBase {

  @Override
  public boolean supports(@NotNull PsiFile file) {
    return file instanceof JSFile && checkDialect(DialectDetector.dialectOfElement(file));
  }

  @Override
  public @NotNull Collection<UnusedModuleInfo> getModulesInfo(
    @NotNull PsiElement scope,
    @NotNull Set<JSReferenceExpression> ignoredRefs
  ) {
    List<PsiElement> oldImports = getImports(scope);
    List<String> importTexts = new ArrayList<>();
    boolean changed = false;
    // Each declaration's info is computed from its index and the previous declaration's info; a
    // non-ES6 statement in between leaves prev as it was.
    ES6UnusedImportsHelper.UnusedInfo prev = null;
    for (int i = 0; i < oldImports.size(); i++) {
      PsiElement statement = oldImports.get(i);
      String text;
      if (statement instanceof ES6ImportDeclaration declaration) {
        prev = ES6UnusedImportsHelper.INSTANCE.getInfo(declaration, i, prev, ignoredRefs);
        text = getKeptText(prev);
      }
      else {
        text = getKeptText(statement, ignoredRefs);
      }
      // A statement that drops to the empty text also counts as changed. Every kept text gets a
      // newline, and empty texts are left out, so removed statements leave no blank line.
      changed |= !text.equals(statement.getText());
      if (!text.isEmpty()) importTexts.add(text + "\n");
    }
    // Nothing unused: the imports stay as they are.
    if (!changed) {
      // This is also the result for a scope with no imports, because the loop never runs.
      return Collections.emptyList();
    }

    return Collections.singletonList(new UnusedModuleInfo() {
      @Override
      public @NotNull List<String> getImportTexts() {
        return importTexts;
      }

      @Override
      public @Nullable PsiElement getAnchor() {
        // The list is never empty here, because a change needs at least one statement.
        return oldImports.get(0);
      }

      @Override
      public @NotNull List<PsiElement> getOldImports() {
        return oldImports;
      }

      @Override
      public List<PsiElement> getImportsForScope(@NotNull PsiElement scope) {
        // Re-reads the imports of whatever scope is asked for, instead of returning the list
        // captured above.
        return getImports(scope);
      }
    });
  }

  /**
   * The import statements among the scope's children, in document order.
   */
  protected @NotNull List<PsiElement> getImports(@NotNull PsiElement scope) {
    return new ArrayList<>(ES6ImportPsiUtil.getImportDeclarations(scope));
  }

  /**
   * The text an import statement that is not an ES6 declaration keeps; an empty text removes it.
   */
  protected @NotNull String getKeptText(@NotNull PsiElement statement, @NotNull Set<JSReferenceExpression> ignoredRefs) {
    return statement.getText();
  }

  /**
   * The declaration's text without its unused names; a declaration with no used name goes.
   */
  private static @NotNull String getKeptText(@NotNull ES6UnusedImportsHelper.UnusedInfo info) {
    ES6ImportDeclaration declaration = info.getDeclaration();
    if (info.isAllUnused()) return "";
    // With nothing unused the text is returned unchanged, which keeps changed false for this
    // declaration.
    if (info.getUnusedBindings().isEmpty() && info.getUnusedSpecifiers().isEmpty()) return declaration.getText();

    List<String> names = new ArrayList<>();
    for (ES6ImportedBinding binding : declaration.getImportedBindings()) {
      if (info.getUnusedBindings().contains(binding)) continue;
      // Default and namespace bindings come before the braces, a namespace binding as "* as name";
      // e.g. `import a, {b, c} from "m"` with c unused becomes `import a, {b} from "m"` plus the
      // configured semicolon.
      names.add(binding.isNamespaceImport() ? "* as " + binding.getName() : binding.getName());
    }
    List<String> specifiers = new ArrayList<>();
    for (ES6ImportSpecifier specifier : declaration.getImportSpecifiers()) {
      // Each kept specifier is copied as its own text, so an alias such as "x as y" survives.
      if (!info.getUnusedSpecifiers().contains(specifier)) specifiers.add(specifier.getText());
    }
    if (!specifiers.isEmpty()) names.add("{" + String.join(", ", specifiers) + "}");

    // Only the `import type` prefix is carried over; every other prefix kind is written as a plain
    // `import `.
    String prefix = declaration.getImportExportPrefixKind() == ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE
                    ? "import type " : "import ";
    // If every name turns out to be dropped, the declaration goes even though the helper did not
    // mark it all unused.
    return names.isEmpty() ? "" : prefix + String.join(", ", names) + " from " + declaration.getFromClause().getReferenceText() + JSCodeStyleSettings.getSemicolon(declaration);
  }
}
