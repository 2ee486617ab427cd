/*
 * Offers rename when the reference under the caret in a TypeScript file resolves only to proxy
 * implicit elements or TS symbol declarations. The first resolved element's parent is renamed
 * through PsiElementRenameHandler. isAvailableOnDataContext and the editor-based invoke both
 * resolve the caret reference through getElements. The asserts in invoke restate the availability
 * check.
 */
package com.intellij.lang.typescript.refactoring;

import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.impl.JSLiteralTextReference;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElement;
import com.intellij.lang.javascript.psi.types.typescript.TSSymbolDeclaration;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.refactoring.rename.RenameHandler;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class TypeScriptProxyImplicitMemberRenameHandler implements RenameHandler {
  @Override
  public boolean isAvailableOnDataContext(@NotNull DataContext dataContext) {
    Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
    PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
    // Requires an editor, a TypeScript JSFile, and a project not in dumb mode.
    if (editor != null && file instanceof JSFile && DialectDetector.isTypeScript(file) && !DumbService.isDumb(file.getProject())) {
      ResolveResult[] result = getElements(editor);
      // Zero results make the handler unavailable; otherwise every resolved element must be one of
      // the two kinds.
      return result.length >= 1 &&
        Arrays.stream(result).map(r -> r.getElement()).allMatch(r -> r instanceof TypeScriptProxyImplicitElement || r instanceof TSSymbolDeclaration);
    }
    return false;
  }

  /**
   * Only strictly resolving reference expressions or literal text references are resolved; any
   * other reference, or none, yields the empty array rather than null.
   */
  private static @NotNull ResolveResult[] getElements(@NotNull Editor editor) {
    PsiReference reference = TargetElementUtil.findReference(editor);
    if ((reference instanceof JSReferenceExpression || reference instanceof JSLiteralTextReference) && JSResolveUtil.isResolveStrict(reference)) {
      return ((PsiPolyVariantReference)reference).multiResolve(false);
    }
    return ResolveResult.EMPTY_ARRAY;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    ResolveResult[] elements = getElements(editor);
    assert elements.length > 0;
    PsiElement nameSuggestionContext = InjectedLanguageUtil.findElementAtNoCommit(file, editor.getCaretModel().getOffset());
    // Only the first result is used, and what gets renamed is its parent.
    PsiElement proxyImplicitElement = elements[0].getElement();
    assert proxyImplicitElement instanceof TypeScriptProxyImplicitElement || proxyImplicitElement instanceof TSSymbolDeclaration;
    PsiElement element = proxyImplicitElement.getParent();
    // The default name comes from the data context.
    final String defaultName = (String)dataContext.getData(PsiElementRenameHandler.DEFAULT_NAME);
    PsiElementRenameHandler.rename(element, project, nameSuggestionContext, editor, defaultName);
  }

  /**
   * Does nothing; rename happens only through the editor-based overload.
   */
  @Override
  public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
  }
}
