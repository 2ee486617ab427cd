/*
 * Rewrites the module specifier of an ES6 import or export declaration to a new name, as a quick
 * fix bound to that declaration. invoke takes the from clause of the still-valid declaration and
 * passes it to changeImportFromText. That method builds a throwaway import statement with the new
 * specifier and the original quote character, parses it, and swaps its from clause in for the old
 * one.
 */
package com.intellij.lang.ecmascript6.intentions;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.intention.preview.IntentionPreviewUtils;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ReplaceImportFromClauseFix extends LocalQuickFixOnPsiElement {
  /**
   * The module name without quotes; quotes are added only for display in getText and, in the
   * source's own quote style, in changeImportFromText.
   */
  @NlsSafe private final String myUnquotedNewName;

  public ES6ReplaceImportFromClauseFix(@NotNull ES6ImportExportDeclaration importDeclaration,
                                       @NotNull @IntentionName String unquotedNewName) {
    super(importDeclaration);
    myUnquotedNewName = unquotedNewName;
  }

  @NotNull
  @Override
  public String getText() {
    // Example: a new name of lib is shown as "lib" inside the action text.
    return getActionText(StringUtil.wrapWithDoubleQuote(myUnquotedNewName));
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return JavaScriptBundle.message("es6.replace.import.family.name");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile psiFile,
                     @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    // The declaration may have been removed or reparsed since the fix was offered, so a stale
    // element is left alone.
    if (!startElement.isValid()) {
      return;
    }

    if (startElement instanceof ES6ImportExportDeclaration importDeclaration) {
      final ES6FromClause clause = importDeclaration.getFromClause();
      changeImportFromText(clause, myUnquotedNewName);
    }
  }

  public static void changeImportFromText(final @Nullable ES6FromClause clause, @NlsSafe String unquotedText) {
    if (clause == null) {
      return;
    }
    // Preview copies are edited without a write action or file checks; a real edit asserts write
    // access and stops if the file cannot be made writable.
    if (!IntentionPreviewUtils.isPreviewElement(clause)) {
      ApplicationManager.getApplication().assertWriteAccessAllowed();
      if (!FileModificationService.getInstance().prepareFileForWrite(clause.getContainingFile())) return;
    }
    final ASTNode node = clause.getNode();
    final ASTNode oldValue = node.findChildByType(JSTokenTypes.STRING_LITERALS);
    // A from clause with no string literal child has nothing to replace, so it is left as is.
    if (oldValue == null) return;
    final String quote = ES6ImportPsiUtil.getQuote(clause, oldValue);
    // Example: old text './a' quoted with a single quote and new name lib give import {a} from
    // 'lib'; only its from clause is used, so the imported binding a does not matter.
    final String x = "import {a} from " + quote + unquotedText + quote;

    final ES6ImportDeclaration createdDeclaration = JSPsiElementFactory.createJSSourceElement(x, clause, ES6ImportDeclaration.class);

    // The replacement happens only if the parsed text actually yields a from clause.
    if (createdDeclaration.getFromClause() == null) return;
    clause.replace(createdDeclaration.getFromClause());
  }

  @NotNull
  public static String getActionText(@NotNull String with) {
    return JavaScriptBundle.message("es6.replace.import.action.name", with);
  }
}
