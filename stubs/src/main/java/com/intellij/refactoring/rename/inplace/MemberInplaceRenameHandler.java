// Stand-in for the host platform: renames a member by editing its name in the editor, where a subclass says it may.
package com.intellij.refactoring.rename.inplace;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.refactoring.rename.RenameHandler;

public abstract class MemberInplaceRenameHandler implements RenameHandler {
  @Override
  public boolean isAvailableOnDataContext(DataContext dataContext) {
    Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
    PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
    return editor != null && file != null && isAvailable(CommonDataKeys.PSI_ELEMENT.getData(dataContext), editor, file);
  }

  protected abstract boolean isAvailable(PsiElement element, Editor editor, PsiFile file);

  protected abstract MemberInplaceRenamer createMemberRenamer(PsiElement substituted, PsiNameIdentifierOwner originalElement, Editor editor);

  /** Renames the element of [dataContext] in place; when that is declined, through the rename dialog. */
  @Override
  public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
    PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
    if (!(element instanceof PsiNameIdentifierOwner owner)) return;
    if (!createMemberRenamer(element, owner, editor).performInplaceRename(null)) {
      // In these stubs this throws UnsupportedOperationException, where the platform opens the
      // rename dialog.
      PsiElementRenameHandler.rename(element, project, element, editor, null);
    }
  }

  @Override
  public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
    Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
    PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
    if (editor != null) invoke(project, editor, file, dataContext);
  }
}
