package com.intellij.lang.typescript.refactoring;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Extracts the object type at the caret into an interface declared before the top-level statement
 * it is in, and names the interface in its place: function f(p: {a: number}) becomes
 * interface A {a: number} function f(p: A).
 */
public class TypeScriptExtractInterfaceFromTypeHandler {
  /**
   * Starting name; it is suffixed when the file already declares it.
   */
  private static final String DEFAULT_NAME = "NewInterface";

  /**
   * The names to offer for the interface declared in scope: a name not taken there.
   */
  protected @NotNull List<String> getNameCandidates(@NotNull JSElement scope, JSType context) {
    // Exactly one candidate is returned, so the get(0) in invoke never fails.
    return List.of(JSNameSuggestionsUtil.ensureUniqueVariableName(DEFAULT_NAME, scope, new HashSet<>(), false));
  }

  public void invoke(@NotNull Editor editor, @NotNull PsiFile file) {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    // Not strict, so an object type right at the caret counts; a null element, as past the file
    // end, gives null.
    TypeScriptObjectType type = PsiTreeUtil.getParentOfType(element, TypeScriptObjectType.class, false);
    PsiElement anchor = type;
    // Climbs to the file's direct child, the top-level statement; the interface goes before it so
    // it is declared at file level.
    while (anchor != null && !(anchor.getParent() instanceof JSFile)) {
      anchor = anchor.getParent();
    }
    // Without an object type or a file-level ancestor, only the hint shows and the file is left
    // unchanged.
    if (type == null || anchor == null) {
      CommonRefactoringUtil.showErrorHint(file.getProject(), editor, JavaScriptBundle.message("typescript.extract.interface.no.object.type"),
                                          JavaScriptBundle.message("typescript.extract.interface.title"), null);
      return;
    }
    // Names are checked against the whole file because the interface lands at its top level.
    String name = getNameCandidates((JSFile)anchor.getParent(), type.getJSType()).get(0);
    // The loop reassigns anchor, so the lambda needs this effectively final copy.
    PsiElement statement = anchor;
    // The write command makes both edits one undoable step under the refactoring title.
    WriteCommandAction.runWriteCommandAction(file.getProject(), JavaScriptBundle.message("typescript.extract.interface.title"), null, () -> {
      PsiElement declaration = JSPsiElementFactory.createJSSourceElement("interface " + name + " " + type.getText(), statement);
      statement.getParent().addBefore(declaration, statement);
      // Must run after the declaration has copied type's text, since replace takes type out of the
      // tree.
      type.replace(JSPsiElementFactory.createTypeScriptType(name, type.getParent()));
    });
  }
}
