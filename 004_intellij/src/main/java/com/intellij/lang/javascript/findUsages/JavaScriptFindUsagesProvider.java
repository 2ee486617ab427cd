/*
 * Tells the platform which JavaScript PSI elements support find usages and how to label them in
 * results. canFindUsages is static so the handler factory applies the same test before building a
 * handler. Type and name labels come from JSNamedElementPresenter, and word indexing uses a JS
 * words scanner with JSX enabled.
 */
package com.intellij.lang.javascript.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.flex.FlexSupportLoader;
import com.intellij.lang.javascript.presentable.JSNamedElementPresenter;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;

public class JavaScriptFindUsagesProvider implements FindUsagesProvider {
  @Override
  public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
    return canFindUsages(psiElement);
  }

  /**
   * Accepts named JS elements, default export assignments and JS files. XML files are accepted
   * only when isFlexMxmFile accepts them.
   */
  public static boolean canFindUsages(final @NotNull PsiElement element) {
    return (element instanceof JSPsiNamedElementBase) ||
           (element instanceof ES6ExportDefaultAssignment) ||
           (element instanceof JSFile) ||
           (element instanceof XmlFile) && FlexSupportLoader.isFlexMxmFile((XmlFile)element);
  }

  @Override
  public String getHelpId(@NotNull PsiElement psiElement) {
    return "reference.dialogs.findUsages.other";
  }

  @Override
  public @NotNull String getType(@NotNull PsiElement element) {
    return new JSNamedElementPresenter(element).describeElementKind();
  }

  @Override
  public @NotNull String getDescriptiveName(@NotNull PsiElement element) {
    return new JSNamedElementPresenter(element).getShortName();
  }

  @Override
  public @NotNull String getNodeText(@NotNull PsiElement element, boolean useFullName) {
    // useFullName is ignored, so the node text is always the short descriptive name.
    return getDescriptiveName(element);
  }

  @Override
  public WordsScanner getWordsScanner() {
    return new JSWordsScanner(DialectOptionHolder.JS_WITH_JSX);
  }
}
