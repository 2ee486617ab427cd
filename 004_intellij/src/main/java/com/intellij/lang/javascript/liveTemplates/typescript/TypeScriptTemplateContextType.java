/*
 * Defines the TypeScript live-template context, marked JS-like through the interface so the
 * macros' JS-like check accepts it. The static test, usable without an instance, asks the dialect
 * detector about the whole file when it is a JS file, and otherwise about the PSI element at the
 * template start offset, so a non-JS file can still match where that element is TypeScript.
 */
package com.intellij.lang.javascript.liveTemplates.typescript;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.liveTemplates.JSLikeTemplateContextType;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * <code>TemplateContextType</code> responsible for filtering  
 * Live-Templates with context type <i>TypeScript</i>.
 * */
public class TypeScriptTemplateContextType extends TemplateContextType implements JSLikeTemplateContextType {
  public TypeScriptTemplateContextType() {
    super(JavaScriptBundle.message("typescript.language.simple.name"));
  }

  @Override
  public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
    return isTypeScriptContext(templateActionContext);
  }

  public static boolean isTypeScriptContext(@NotNull TemplateActionContext templateActionContext) {
    final PsiFile file = templateActionContext.getFile();
    if (file instanceof JSFile) {
      return DialectDetector.isTypeScript(file);
    }

    final int offset = templateActionContext.getStartOffset();
    // When no element is found at the offset, the result is false.
    final PsiElement elementAt = file.findElementAt(offset);
    return elementAt != null && DialectDetector.isTypeScript(elementAt);
  }
}
