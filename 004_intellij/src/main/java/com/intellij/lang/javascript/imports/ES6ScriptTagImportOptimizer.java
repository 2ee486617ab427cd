/*
 * Runs module import optimization on the script embedded in an HTML file. It finds the script tag
 * content, checks its dialect, and hands the work to a TypeScript or plain ES6 optimizer, which
 * produces the unused-module info that the base class's processFile acts on.
 */
package com.intellij.lang.javascript.imports;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.imports.TypeScriptImportOptimizer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.xml.util.HtmlUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Import optimizer for module imports inside `<script>` tags of HTML files.
 */
public class ES6ScriptTagImportOptimizer extends JSModuleImportOptimizerBase {

  @Override
  public @NotNull Collection<UnusedModuleInfo> getModulesInfo(
    @NotNull PsiElement scope,
    @NotNull Set<JSReferenceExpression> ignoredRefs
  ) {
    JSEmbeddedContent script =
      scope instanceof XmlFile && HtmlUtil.isHtmlFile(scope)
      ? JSUtils.findScriptTagContent((XmlFile)scope)
      : null;
    // This covers a scope that is not an HTML XmlFile and an HTML file with no script content. The
    // empty list makes the inherited processFile return EmptyRunnable.
    if (script == null) {
      return Collections.emptyList();
    }

    // A new delegate is created on each call. Its choice depends on the script content's dialect,
    // not on the host file.
    JSModuleImportOptimizerBase optimizer = DialectDetector.isTypeScript(script)
                                            ? new TypeScriptImportOptimizer()
                                            : new ES6ImportOptimizer();

    return optimizer.getModulesInfo(script, ignoredRefs);
  }

  @Override
  public boolean supports(@NotNull PsiFile file) {
    // supports checks only for XmlFile, not for HTML. The HTML check is made later in
    // getModulesInfo.
    if (!(file instanceof XmlFile)) {
      return false;
    }

    var scriptTagContent = JSUtils.findScriptTagContent((XmlFile)file);
    if (scriptTagContent == null) {
      return false;
    }

    // Uses the inherited rule: the script's dialect must support import declarations and must not
    // be Flow.
    return checkDialect(DialectDetector.dialectOfElement(scriptTagContent));
  }

}
