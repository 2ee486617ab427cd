package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.config.JSXNamespaceInfo;
import com.intellij.lang.javascript.frameworks.jsx.JSXImplementation;
import com.intellij.lang.javascript.modules.JSImportModulesSuggester;
import com.intellij.lang.javascript.modules.JSSimpleModuleReferenceInfo;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.psi.resolve.JSResolveProcessorBase;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.typescript.imports.JSXNamespaceProvider;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import static com.intellij.codeInspection.options.OptPane.checkbox;
import static com.intellij.codeInspection.options.OptPane.pane;
import static com.intellij.codeInspection.options.OptPane.string;

public class JSXNamespaceValidationInspection extends JSInspection implements JSXNamespaceProvider {
  /**
   * Session user-data key; once registerProblem stores TRUE under it, every later literal visited
   * in that session returns early, so at most one problem is attempted per session.
   */
  public static final Key<Boolean> VALIDATED_FLAG = Key.create("JSX.Inspection.Namespace.Validation");
  /**
   * Bound by field name to the options checkbox, and passed into the module reference info that
   * the quick-fix suggester is built from.
   */
  public boolean importPopup = false;
  /**
   * Fallback namespace name used when the JSX implementation computes no namespace info; it is
   * edited through the options string field.
   */
  @NlsSafe public String requiredNamespace = "React";

  @Override
  protected @NotNull PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder,
                                                     final @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {

      @Override
      public void visitJSLiteralExpression(final @NotNull JSLiteralExpression node) {
        PsiFile file = node.getContainingFile();
        if (!(file instanceof JSFile)) return;
        if (!DialectDetector.isJSX(node)) return;
        if (!(node instanceof JSXmlLiteralExpression)) return;

        // Skips all further work once a problem has already been attempted in this session.
        if (Boolean.TRUE.equals(session.getUserData(VALIDATED_FLAG))) return;

        if (!StringUtil.isEmpty(((JSFile)file).getPragmaFlags().get("@jsxImportSource"))) return;

        var implementation = JSXImplementation.getImplementation(file);
        if (!implementation.isNamespaceImportRequired(file)) {
          return;
        }

        final JSXNamespaceInfo namespaceInfo = getNamespace(node);
        final String namespace = namespaceInfo.getJSXFactoryOrDefault();
        // An empty factory name leaves nothing to look up or import.
        if (StringUtil.isEmpty(namespace)) return;

        final JSExecutionScope scope = PsiTreeUtil.getParentOfType(node, JSExecutionScope.class);
        if (scope == null) return;

        // Any declaration with the namespace name counts; the processor stops at the first match
        // by returning false, so hasElement records only presence.
        final Ref<Boolean> hasElement = Ref.create(Boolean.FALSE);
        JSStubBasedPsiTreeUtil.processDeclarationsInScope(scope, new JSResolveProcessorBase(namespace) {
          @Override
          public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
            hasElement.set(Boolean.TRUE);
            return false;
          }
        }, true);
        if (hasElement.get()) return;

        registerProblem(holder, session, node, namespace);
      }
    };
  }

  /**
   * Asks the context's JSX implementation for namespace info and, where none is computed, defaults
   * to requiredNamespace, for example its initial value React.
   */
  @Override
  public @NotNull JSXNamespaceInfo getNamespace(@NotNull PsiElement context) {
    final JSXImplementation implementation = JSXImplementation.getImplementation(context);
    return implementation.calcNamespaceInfo(context).orDefault(requiredNamespace);
  }

  private void registerProblem(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session,
                               @NotNull JSLiteralExpression context,
                               @NotNull String namespace) {
    // The flag is set before the reference and injection checks, so even a report that is skipped
    // below ends checking for this session.
    session.putUserData(VALIDATED_FLAG, Boolean.TRUE);
    PsiReference reference = context.getReference();
    if (reference == null) return;
    // No problem is reported inside an injected fragment, whose virtual file is a
    // VirtualFileWindow.
    if (context.getContainingFile().getVirtualFile() instanceof VirtualFileWindow) return;
    List<LocalQuickFix> fixes = getFixes(context, namespace);
    holder.registerProblemForReference(reference,
                                       ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                                       JavaScriptBundle.message("jsx.missing.namespace.inspection.text", namespace),
                                       fixes.toArray(LocalQuickFix.EMPTY_ARRAY));
  }

  private List<LocalQuickFix> getFixes(@NotNull JSLiteralExpression context, @NotNull String namespace) {
    JSSimpleModuleReferenceInfo info = new JSSimpleModuleReferenceInfo(namespace, importPopup);

    PsiElement exportedContext = ES6PsiUtil.getExportScope(context);
    // Without an export scope there is no element to anchor an import suggestion, so the problem
    // is reported with no fixes.
    if (exportedContext == null) return Collections.emptyList();

    final JSImportModulesSuggester suggester = new JSImportModulesSuggester(info, (JSElement)exportedContext);
    return suggester.findFixes(ResolveResult.EMPTY_ARRAY);
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    // Option ids match the public field names importPopup and requiredNamespace, which is how the
    // pane binds its controls to them.
    return pane(
      checkbox("importPopup", JavaScriptBundle.message("label.import.popup")),
      string("requiredNamespace", JavaScriptBundle.message("label.namespace"), 30));
  }
}
