/*
 * Modification action that turns an `implements` clause into an `extends` clause by re-parsing.
 * invoke takes the list text after the `implements` keyword, parses it inside a synthetic
 * `interface A extends ... {}`, and replaces the original reference list with that interface's
 * extends list. It leaves the code unchanged if the text, the keyword or the parsed list is
 * missing.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.modcommand.ActionContext;
import com.intellij.modcommand.ModPsiUpdater;
import com.intellij.modcommand.PsiUpdateModCommandAction;

import org.jetbrains.annotations.NotNull;

public class JSReplaceImplementsExtendsKeyword extends PsiUpdateModCommandAction<JSReferenceList> {
  public JSReplaceImplementsExtendsKeyword(@NotNull JSReferenceList list) {
    super(list);
  }

  public @NotNull String getFamilyName() {
    return JavaScriptBundle.message("replace.implements.keyword.fix.name");
  }

  @Override
  protected void invoke(@NotNull ActionContext context, @NotNull JSReferenceList element, @NotNull ModPsiUpdater updater) {
    String text = element.getText();
    if (text == null) return;
    ASTNode implementsKeyword = element.getNode().findChildByType(JSTokenTypes.IMPLEMENTS_KEYWORD);
    if (implementsKeyword == null) return;
    // Cuts after the keyword using its offset within the list: for "implements B, C" the keyword
    // starts at 0 with length 10, leaving " B, C".
    String listWithoutKeyword = text.substring(implementsKeyword.getPsi().getStartOffsetInParent() + implementsKeyword.getTextLength());
    // An interface is used because its `extends` accepts a comma-separated list of several types.
    JSClass fakeClass = JSPsiElementFactory.createJSClass("interface A extends " + listWithoutKeyword + " {}", element);
    JSReferenceList expected = fakeClass.getExtendsList();
    if (expected == null) return;
    element.replace(expected);
  }
}
