/*
 * An intention inside a template string that inserts `${}` at the caret and leaves the caret
 * between the braces. findTemplateString decides availability by checking that the token at the
 * caret belongs to a template expression or a TypeScript template literal type.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6InsertTemplateStringArgumentIntention extends JavaScriptIntention {
  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // With assertions disabled this check does not run, and the insertion proceeds regardless.
    assert findTemplateString(element) != null;
    int caretOffset = editor.getCaretModel().getOffset();

    final Document document = editor.getDocument();
    document.insertString(caretOffset, "${}");
    // Adding 2 lands after "${"; with the caret at 10, "${}" occupies 10 to 12 and the caret ends
    // at 12, before "}".
    editor.getCaretModel().moveToOffset(caretOffset + 2);
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public @NotNull String getFamilyName() {
    return JavaScriptBundle.message("javascript.intention.add.template.argument");
  }

  @Override
  public @NotNull String getText() {
    return JavaScriptBundle.message("javascript.intention.add.template.argument");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    return super.isAvailable(project, editor, element)
           && findTemplateString(element) != null;
  }

  @Nullable
  private static PsiElement findTemplateString(PsiElement element) {
    // On the closing backquote it looks at the previous sibling instead. A template part or right
    // brace then qualifies only when its parent is a template expression or template literal type;
    // for example, a caret before the closing backquote of `a${b}` reaches the right brace.
    IElementType tt = PsiUtilCore.getElementType(element);
    if (tt == JSTokenTypes.BACKQUOTE) {
      element = element.getPrevSibling();
      tt = PsiUtilCore.getElementType(element);
    }

    if (tt == JSTokenTypes.STRING_TEMPLATE_PART || tt == JSTokenTypes.RBRACE) {
      element = element.getParent();
      return element instanceof JSStringTemplateExpression || element instanceof TypeScriptTemplateLiteralType ? element : null;
    }
    return null;
  }
}
