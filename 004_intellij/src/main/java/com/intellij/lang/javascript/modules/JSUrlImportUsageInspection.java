/*
 * Reports ES module specifiers that are remote URLs and offers a quick fix that downloads the
 * module. The visitor routes static imports, re-exports and dynamic import() calls to one check.
 * That check skips non-JavaScript dialects and batch runs, then unquotes the string literal. For
 * URLs that JSUrlImportsUtil supports, it registers an information-level problem covering the text
 * between the quotes.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportCall;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.frameworks.modules.JSUrlImportsUtil;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.modules.remote.JSDownloadRemoteModuleQuickFix;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This inspection should provide a quick fix interaction to download a dependency locally
 */
public class JSUrlImportUsageInspection extends JSInspection {

    @Override
    protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder,
                                                       @NotNull LocalInspectionToolSession session) {
        return new JSElementVisitor() {
            @Override
            public void visitES6ImportDeclaration(@NotNull ES6ImportDeclaration importDeclaration) {
                super.visitES6ImportDeclaration(importDeclaration);
                // When the declaration's module text is empty, the specifier is looked up through
                // its from clause instead of on the declaration itself.
                String moduleText = importDeclaration.getImportModuleText();
                if (!StringUtil.isEmpty(moduleText)) {
                    checkForUrlImports(importDeclaration);
                } else {
                    checkForUrlImports(importDeclaration.getFromClause());
                }
            }

            @Override
            public void visitES6ExportDeclaration(@NotNull ES6ExportDeclaration exportDeclaration) {
                super.visitES6ExportDeclaration(exportDeclaration);
                // An export without a from clause gives null here, and checkForUrlImports ignores
                // it.
                checkForUrlImports(exportDeclaration.getFromClause());
            }

            @Override
            public void visitES6ImportCall(@NotNull ES6ImportCall importCall) {
                super.visitES6ImportCall(importCall);
                // Only a string-literal argument yields something to inspect; other arguments give
                // null and are skipped.
                checkForUrlImports(importCall.getStringArgument());
            }

            private void checkForUrlImports(@Nullable PsiElement element) {
                if (element == null || !DialectDetector.isJavaScript(element)) {
                    return;
                }
                checkForRemoteUrlImport(element);
            }

            private void checkForRemoteUrlImport(@NotNull PsiElement element) {
                // Runs only during on-the-fly editor analysis, so batch inspection runs report
                // nothing.
                if (!holder.isOnTheFly()) {
                    return;
                }
                Pair<String, PsiElement> quoteAndTextOrNull = JSPsiImplUtils.getChildStringLiteralWithText(element);
                if (quoteAndTextOrNull == null) {
                    return;
                }
                String text = JSStringUtil.unquoteStringLiteralValue(quoteAndTextOrNull.first);
                // Blank or whitespace-only specifiers are dropped before the URL test.
                if (StringUtil.isEmptyOrSpaces(text)) {
                    return;
                }
                PsiElement literalElement = quoteAndTextOrNull.second;
                if (JSUrlImportsUtil.isSupportedRemoteModuleUrl(text)) {
                    // The +1 skips the opening quote, and the length is that of the unquoted text.
                    // Example: a literal at offset 10 in its parent whose unquoted text has 20
                    // characters yields a range of 20 characters starting at 11.
                    TextRange highlightRange = TextRange.from(literalElement.getStartOffsetInParent() + 1, text.length());
                    JSDownloadRemoteModuleQuickFix downloadFix = new JSDownloadRemoteModuleQuickFix(text);
                    // Registered at information level rather than as a warning, with the download
                    // fix attached to the highlighted range.
                    holder.registerProblem(element, getDisplayName(), ProblemHighlightType.INFORMATION, highlightRange,
                        downloadFix);
                }
            }
        };
    }

    @Override
    public @Nls @NotNull String getDisplayName() {
        // The same localized text also serves as the problem description in
        // checkForRemoteUrlImport.
        return JavaScriptBundle.message("js.url.import.usage.inspection.name");
    }
}
