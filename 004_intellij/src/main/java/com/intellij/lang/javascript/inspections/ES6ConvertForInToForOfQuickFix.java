/*
 * Quick fix on a for-in statement. isAvailable asks JSConvertLoopsUtils whether the body uses the
 * resolved key only in indexed reads of the collection. invoke rewrites those reads to an item
 * name and then replaces the whole loop with a for-of parsed from text. Both methods resolve the
 * key through the same helper, so invoke changes what isAvailable checked.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.intentions.JSConvertToForEachIntention;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns "for (i in arr) {... arr[i] ...}" into "for (const item of arr) {... item ...}" when the
 * key is used only to read the collection's elements.
 */
public class ES6ConvertForInToForOfQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  public ES6ConvertForInToForOfQuickFix(@NotNull JSForInStatement statement) {
    super(statement);
  }

  @Override
  public @NotNull String getText() {
    return JavaScriptBundle.message("js.convert.for.in.to.for.of.fix");
  }

  @Override
  public @NotNull String getFamilyName() {
    // The family name is the same message as the fix text.
    return getText();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    if (!(startElement instanceof JSForInStatement statement)) return false;
    // A missing body, collection or key is passed on to the helper, which decides availability for
    // those cases too.
    return JSConvertLoopsUtils.containsOnlyIndexedAccessToCollection(statement.getBody(), statement.getCollectionExpression(),
                                                                     JSConvertToForEachIntention.resolveForInLoopIterationVariable(statement));
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    JSForInStatement statement = (JSForInStatement)startElement;
    JSStatement body = statement.getBody();
    JSExpression collection = statement.getCollectionExpression();
    PsiElement indexVariable = JSConvertToForEachIntention.resolveForInLoopIterationVariable(statement);
    PsiElement collectionReference = JSConvertLoopsUtils.resolveCollectionReference(collection);
    // Any part that fails to resolve here leaves the statement untouched instead of writing a
    // partial rewrite.
    if (body == null || collection == null || indexVariable == null || collectionReference == null) return;

    // An existing "var item = arr[i]" names the loop variable and goes away.
    JSVarStatement itemDeclaration = JSConvertLoopsUtils.findCollectionItemAssignment(body, collectionReference, indexVariable);
    // The item declaration is looked up before the reads are replaced, because the replacement
    // also rewrites its own arr[i] initializer; the declaration is deleted only after that.
    String itemName = JSConvertLoopsUtils.getItemVariableName(itemDeclaration, statement);
    JSConvertLoopsUtils.replacePropertyAccessExpressions(body, collectionReference, indexVariable, itemName);
    if (itemDeclaration != null) itemDeclaration.delete();

    // The loop keeps the keyword of its key's declaration; a key declared outside the loop gives const.
    JSVarStatement declaration = statement.getVarDeclaration();
    // A key declared in the loop header keeps its keyword: `for (let k in a)` gives `for (let item
    // of a)`.
    String keyword = declaration == null ? JSVarStatement.VarKeyword.CONST.getText() : declaration.getVarKeyword().getText();
    // The body text is read after the edits, so the rewritten reads carry over; e.g. `for (var k
    // in list) f(list[k]);` with item name x becomes `for (var x of list) f(x);`.
    String text = "for (" + keyword + " " + itemName + " of " + collection.getText() + ") " + body.getText();
    // The new statement is parsed with the old one as context and replaces the whole loop.
    statement.replace(JSPsiElementFactory.createJSStatement(text, statement));
  }
}
