/*
 * Reports unresolved file-path references in quoted JavaScript string literals, ES6 from clauses
 * and top-level triple-slash comments. The visitor sends module specifiers through
 * checkImportReferences, which drops TypeScript files, already resolved modules and non-path
 * specifiers before delegating. Other quoted literals go straight to checkReferences.
 * checkReferences groups file references by text range and reports a range only when its hard
 * references all fail and no soft reference on the same range resolves. The ignore-complex-cases
 * option decides whether soft references act only as fallbacks or are checked like hard ones.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInsight.daemon.impl.analysis.XmlHighlightVisitor;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.javascript.JSFileReference;
import com.intellij.javascript.JSModuleBaseReference;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportCall;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.frameworks.modules.JSUrlImportsUtil;
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.validation.JSAnnotatingVisitor;
import com.intellij.lang.javascript.validation.JSBundleMessageHighlighter;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileReference;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.indexing.IndexingBundle;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.codeInspection.options.OptPane.checkbox;
import static com.intellij.codeInspection.options.OptPane.pane;

public final class JSFileReferencesInspection extends JSInspection {

  /**
   * Bound by name to the options checkbox; when true, soft references never raise errors
   * themselves and can only silence a failing hard reference on the same range.
   */
  @SuppressWarnings("PublicField")
  public boolean myIgnoreComplexCases = true;

  @Override
  public @NotNull OptPane getOptionsPane() {
    // The checkbox id must match the field name exactly, because the options pane binds to the
    // field through that string.
    return pane(
      checkbox("myIgnoreComplexCases", JavaScriptBundle.message("js.file.references.inspection.ignore.complex.cases"))
    );
  }

  /**
   * True for a string argument of require, define or an import-phase call, the argument of a
   * dynamic import, or the identifying name of a TypeScript module. Otherwise it is true when the
   * element carries a JSModuleBaseReference, is an import or export declaration with no from
   * clause, or is a from clause itself.
   */
  public static boolean hasImportReferences(@NotNull PsiElement element) {
    if (element instanceof JSLiteralExpression) {
      PsiElement parent = element.getContext();
      if (parent instanceof JSArgumentList) {
        PsiElement callCandidate = parent.getContext();
        if (callCandidate instanceof JSCallExpression) {
          JSCallExpression callExpression = (JSCallExpression)callCandidate;
          // A literal passed to any other call is not rejected here; it falls through to the
          // reference test at the end.
          if (callExpression.isRequireCall() || callExpression.isDefineCall() || callExpression.isImportPhaseCall()) return true;
        }
      }
      else if (parent instanceof ES6ImportCall) {
        return true;
      }
      else if (parent instanceof TypeScriptModule) {
        // For a TypeScript module only its identifying literal counts, and this result is returned
        // without reaching the generic test below.
        return ((TypeScriptModule)parent).getIdentifyingElement() == element;
      }
    }
    return ContainerUtil.exists(element.getReferences(), o -> o instanceof JSModuleBaseReference) ||
           (element instanceof ES6ImportExportDeclaration && (((ES6ImportExportDeclaration)element).getFromClause() == null)) ||
           element instanceof ES6FromClause;
  }

  @Override
  protected @NotNull PsiElementVisitor createVisitor(
    @NotNull final ProblemsHolder holder,
    @NotNull LocalInspectionToolSession session
  ) {
    return new JSElementVisitor() {
      @Override
      public void visitComment(@NotNull PsiComment comment) {
        // Triple-slash comments go straight to checkReferences, skipping the TypeScript,
        // resolution and path filters in checkImportReferences.
        if (TypeScriptPsiUtil.isTopLevelThreeSlashComment(comment) && hasImportReferences(comment)) {
          checkReferences(comment, holder, myIgnoreComplexCases);
        }
        super.visitComment(comment);
      }

      @Override
      public void visitJSLiteralExpression(@NotNull final JSLiteralExpression node) {
        if (!node.isQuotedLiteral()) return;
        if (hasImportReferences(node)) {
          // Module augmentation names are never reported, even when they look like paths.
          if (TypeScriptPsiUtil.isLiteralModuleAugmentationName(node)) return;
          checkImportReferences(node, holder, myIgnoreComplexCases);
        }
        else {
          checkReferences(node, holder, myIgnoreComplexCases);
        }
      }

      @Override
      public void visitES6FromClause(@NotNull ES6FromClause fromClause) {
        checkImportReferences(fromClause, holder, myIgnoreComplexCases);
      }
    };
  }

  private static void checkImportReferences(
    @NotNull PsiElement element,
    final @NotNull ProblemsHolder holder,
    final boolean ignoreComplexCases
  ) {
    // TypeScript files are skipped, so their import specifiers are not reported by this
    // inspection.
    if (DialectDetector.isTypeScript(element)) return;

    // A specifier whose module resolves is accepted even if its individual file references would
    // fail.
    if (!JSFileReferencesUtil.resolveModuleReferences(element).isEmpty()) { // module is already resolved
      return;
    }

    final String text = JSFileReferencesUtil.getReferenceModuleText(element);
    if (text == null) return;

    // For example "lodash" is neither relative, a .js file, a file URL nor absolute, so bare
    // package names are not reported, while "./util" goes on to be checked.
    if (!isStrict(element, JSStringUtil.unquoteStringLiteralValue(text))) return;

    checkReferences(element, holder, ignoreComplexCases);
  }

  private static boolean isStrict(@NotNull PsiElement element, @Nullable String text) {
    // A supported remote URL is exempt wherever it appears, so it never goes through the path
    // tests below.
    if (text == null || JSUrlImportsUtil.isSupportedRemoteModuleUrl(text)) {
      return false;
    }

    // relative paths, .js files, file URLs and absolute paths are checked strictly
    return JSFileReferencesUtil.isRelative(text) || text.endsWith(".js") || text.startsWith("file://") ||
           text.startsWith("/");
  }

  public static void checkReferences(
    @NotNull PsiElement node,
    @NotNull ProblemsHolder holder,
    boolean ignoreComplexCases
  ) {
    // A range maps to null once any hard reference on it resolves, otherwise to its latest
    // unresolved reference; null is the resolved marker that the report loop skips.
    Map<TextRange, PsiFileReference> hardRefs = new HashMap<>();
    MultiMap<TextRange, PsiFileReference> softRefs = MultiMap.create();

    for (PsiReference ref : node.getReferences()) {
      if (!(ref instanceof PsiFileReference)) {
        continue;
      }
      PsiFileReference fileRef = (PsiFileReference)ref;
      TextRange range = ref.getRangeInElement();

      // With ignoreComplexCases off, soft references fall into the hard branch and are reported
      // like hard ones.
      if (ref.isSoft() && ignoreComplexCases) {
        softRefs.putValue(range, fileRef);
      }
      else if (!hardRefs.containsKey(range) || hardRefs.get(range) != null) {
        ResolveResult[] results = fileRef.multiResolve(false);
        if (results.length != 0) {
          hardRefs.put(range, null);
        } else {
          hardRefs.put(range, fileRef);
        }
      }
    }


  HARDREF:
    for (Map.Entry<TextRange, PsiFileReference> entry : hardRefs.entrySet()) {
      PsiFileReference ref = entry.getValue();
      if (ref == null) continue;

      // Ranges with no soft references get an empty collection, so the error is registered
      // directly.
      for (PsiFileReference softRef : softRefs.get(entry.getKey())) {
        if (softRef.multiResolve(false).length > 0) {
          continue HARDREF;
        }
      }
      String message = getErrorDescription(ref, holder.getProject());
      // Quick fixes come from the reference itself when it provides them.
      LocalQuickFix[] fixes = ref instanceof LocalQuickFixProvider ? ((LocalQuickFixProvider)ref).getQuickFixes(): LocalQuickFix.EMPTY_ARRAY;

      // The problem is highlighted only over the failing reference's range inside the node, not
      // the whole literal or comment.
      holder.registerProblem(node, ref.getRangeInElement(), message, fixes);
    }
  }


  /**
   * For a JSFileReference the message shows the decoded path in the editor's string color and
   * calls it a file when it is the last path segment, otherwise a directory; other references use
   * the XML highlighter's description.
   */
  @InspectionMessage
  public static @NotNull String getErrorDescription(@NotNull PsiReference ref, @NotNull Project project) {
    if (ref instanceof JSFileReference) {
      JSFileReference fileReference = (JSFileReference)ref;
      JSBundleMessageHighlighter js = project.getService(JSBundleMessageHighlighter.class);
      TextAttributesKey stringKey =
        JavaScriptHighlightDescriptor.STRING.getAttributesKey(JSAnnotatingVisitor.getHighlighter(ref.getElement()));
      JSBundleMessageHighlighter.TextWithAttributes prefix =
        new JSBundleMessageHighlighter.TextWithAttributes(
          fileReference.decode(ref.getCanonicalText()),
          stringKey);

      return js.message(
        "javascript.unresolved.file.or.dir",
        IndexingBundle.message(fileReference.isLast() ? "terms.file" : "terms.directory"),
        prefix
      );
    } else {
      return XmlHighlightVisitor.getErrorDescription(ref);
    }
  }
}
