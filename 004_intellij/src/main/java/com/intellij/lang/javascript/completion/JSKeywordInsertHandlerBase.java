package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Insert handler of a completed keyword that may start a live template after it: the subclass looks at the keyword in
 * the file and gives the template for that place, or none (it may then only mend the spacing).
 */
public abstract class JSKeywordInsertHandlerBase implements InsertHandler<LookupElement> {
  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    // Committed so the element found at the start offset reflects the completed keyword.
    PsiDocumentManager.getInstance(context.getProject()).commitDocument(context.getDocument());
    PsiFile file = context.getFile();
    // The token may be null when nothing is found at the start offset.
    Template template = applyAndCreateTemplate(context, file, file.findElementAt(context.getStartOffset()));
    if (template != null) {
      // The template starts at the end of the keyword.
      context.getEditor().getCaretModel().moveToOffset(context.getTailOffset());
      TemplateManager.getInstance(context.getProject()).startTemplate(context.getEditor(), template);
    }
  }

  /** The template to start after the keyword, given the token [at] where the completed keyword starts; null for none. */
  protected abstract @Nullable Template applyAndCreateTemplate(InsertionContext context, PsiFile file, @Nullable PsiElement at);

  /** Puts a space after the completed keyword, and the caret after the space. */
  protected static void insertWhitespace(@NotNull InsertionContext context) {
    int offset = context.getTailOffset();
    context.getDocument().insertString(offset, " ");
    // The caret lands after the space, e.g. tail 10 gives caret 11.
    context.getEditor().getCaretModel().moveToOffset(offset + 1);
  }

  /** As insertWhitespace, unless whitespace follows the keyword [at] already. */
  protected static void insertWhitespaceIfNeeded(@Nullable PsiElement at, @NotNull InsertionContext context) {
    // With no element known the space is always added.
    if (at == null || !(at.getNextSibling() instanceof PsiWhiteSpace)) {
      insertWhitespace(context);
    }
  }

  /** Whether [at] is an identifier that the keyword runs into, such as `functionfoo` for `function`. */
  protected static boolean isKeywordWithIdentifierAppended(@Nullable PsiElement at, @NotNull String keyword) {
    // Only an identifier token counts; a keyword token or an element without a node gives false.
    if (at == null || at.getNode() == null || at.getNode().getElementType() != JSTokenTypes.IDENTIFIER) return false;
    String text = at.getText();
    // Strictly longer, so the keyword alone does not count: "functionfoo" does for "function",
    // "function" does not.
    return text.length() > keyword.length() && text.startsWith(keyword);
  }
}
