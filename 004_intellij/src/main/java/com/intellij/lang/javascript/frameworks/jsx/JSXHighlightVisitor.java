/*
 * Provides XML highlighting for JSX-dialect files. suitableForFile accepts a file only when its
 * dialect is JSX and the inherited XML visitor would not already claim it, which avoids
 * highlighting a file twice. clone returns a fresh instance.
 */
package com.intellij.lang.javascript.frameworks.jsx;

import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.XmlHighlightVisitor;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class JSXHighlightVisitor extends XmlHighlightVisitor {
  @Override
  public boolean suitableForFile(@NotNull PsiFile psiFile) {
    DialectOptionHolder dialectOptionHolder = DialectDetector.dialectOfElement(psiFile);
    return dialectOptionHolder != null && dialectOptionHolder.isJSX() && !super.suitableForFile(psiFile);
  }

  @Override
  @NotNull
  public HighlightVisitor clone() {
    return new JSXHighlightVisitor();
  }
}
