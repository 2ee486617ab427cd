/*
 * Holds the declaration that a duplicate name clashes with. When the fix is applied, it opens that
 * declaration's file in the editor at the declaration's text offset. The problem descriptor passed
 * to applyFix is not used.
 */
package com.intellij.lang.javascript.validation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the editor to the earlier declaration that a duplicate clashes with.
 */
public class JSNavigateToAlreadyDeclaredVariableFix implements LocalQuickFix {
  private final JSElement myDeclaration;

  public JSNavigateToAlreadyDeclaredVariableFix(@NotNull JSElement declaration) {
    myDeclaration = declaration;
  }

  @Override
  public @NotNull String getFamilyName() {
    return JavaScriptBundle.message("javascript.fix.navigate.to.already.declared");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // A declaration that is no longer valid, or whose file has no virtual file, leaves the fix
    // doing nothing.
    VirtualFile file = myDeclaration.isValid() ? myDeclaration.getContainingFile().getVirtualFile() : null;
    if (file != null) {
      // Passing true asks for focus to move to the editor as well.
      PsiNavigationSupport.getInstance().createNavigatable(project, file, myDeclaration.getTextOffset()).navigate(true);
    }
  }
}
