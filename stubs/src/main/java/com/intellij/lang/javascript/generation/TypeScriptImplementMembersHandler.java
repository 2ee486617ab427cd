// Stand-in for the JavaScript language core: generates the members of a class that its interfaces and abstract base declare; the member generation is not here, so it adds none.
package com.intellij.lang.javascript.generation;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class TypeScriptImplementMembersHandler extends BaseJSGenerateHandler {
  private boolean mySkipMemberChooserDialog;

  public TypeScriptImplementMembersHandler() {
  }

  /** A handler that takes [elementsToSelect] without a chooser; the two flags choose among members, which are not here. */
  public TypeScriptImplementMembersHandler(boolean flag, ElementsToSelect elementsToSelect, boolean otherFlag) {
    mySkipMemberChooserDialog = elementsToSelect == ElementsToSelect.All;
  }

  public void setSkipMemberChooserDialog(boolean skipMemberChooserDialog) {
    mySkipMemberChooserDialog = skipMemberChooserDialog;
  }

  public void invoke(Project project, Editor editor, PsiFile file) {
  }
}
