/*
 * A quick fix that walks every reference expression in the file. For each distinct unqualified
 * name that resolves to nothing, it imports the name when exactly one filtered candidate exists.
 * Names with several candidates, or none, are left alone. The fix's text and its family name are
 * the same bundle message.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.modules.imports.JSImportAction;
import com.intellij.lang.javascript.modules.imports.JSImportCandidateWithExecutor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Imports every unresolved unqualified name of the file that has exactly one import candidate.
 */
public class JSImportAllQuickFix extends LocalQuickFixOnPsiElement {
  public JSImportAllQuickFix(@NotNull String name, @NotNull PsiElement element) {
    super(element);
  }

  @Override
  public @Nls @NotNull String getText() {
    return JavaScriptBundle.message("js.import.all.fix.name");
  }

  @Override
  public @Nls @NotNull String getFamilyName() {
    return getText();
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    // Names already handled, so each name is looked up once however often it occurs.
    Set<String> seen = new HashSet<>();
    for (JSReferenceExpression reference : PsiTreeUtil.findChildrenOfType(file, JSReferenceExpression.class)) {
      String name = reference.getReferenceName();
      // Because || evaluates left to right and stops early, a name goes into the set only after
      // the null, qualifier and resolve checks pass.
      if (name == null || reference.getQualifier() != null || reference.multiResolve(false).length > 0 || !seen.add(name)) continue;
      JSImportAction action = new JSImportAction(null, reference, name);
      List<JSImportCandidateWithExecutor> candidates = action.getFilteredCandidates();
      // With two or more candidates the choice is ambiguous, so nothing is imported for that name.
      if (candidates.size() == 1) {
        action.executeFor(candidates.get(0), null);
      }
    }
  }
}
