/*
 * Reports TypeScript import problems by passing each imported binding and each import or export
 * specifier, together with the problems holder, to one checking visitor. A new visitor is made on
 * each createVisitor call. getEnableOptionFix offers a fix that edits the raw text of the tsconfig
 * file to turn on allowSyntheticDefaultImports. The fix works on the document text through a
 * regular expression and index searches, not by parsing the JSON.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports TypeScript imports of names that their module does not export, and default imports of a module without a
 * default export.
 */
public class TypeScriptCheckImportInspection extends JSInspection {
  private static final String SYNTHETIC_DEFAULT_IMPORTS = "allowSyntheticDefaultImports";
  /**
   * Matches the quoted option name, optional whitespace on both sides of the colon, and then
   * false, for example "allowSyntheticDefaultImports" : false.
   */
  private static final Pattern DISABLED_OPTION = Pattern.compile("\"" + SYNTHETIC_DEFAULT_IMPORTS + "\"\\s*:\\s*false");

  @Override
  protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    // A single visitor serves all three callbacks of the element visitor returned below.
    ES6CheckImportVisitor importVisitor = new TypeScriptCheckImportInspectionCreateVisitorImportVisitorClosure1x1(this);
    return new JSElementVisitor() {
      @Override
      public void visitES6ImportedBinding(@NotNull ES6ImportedBinding node) {
        // The base visitor runs first, then the import check for the same node.
        super.visitES6ImportedBinding(node);
        importVisitor.visitES6ImportedBindingImpl(node, holder);
      }

      @Override
      public void visitImportSpecifier(@NotNull ES6ImportSpecifier node) {
        super.visitImportSpecifier(node);
        importVisitor.visitSpecifierImpl(holder, node);
      }

      @Override
      public void visitES6ExportSpecifier(@NotNull ES6ExportSpecifier node) {
        super.visitES6ExportSpecifier(node);
        importVisitor.visitSpecifierImpl(holder, node);
      }
    };
  }

  /** The fix that turns on synthetic default imports in [config]'s file, or null when that file has no document. */
  @Nullable LocalQuickFix getEnableOptionFix(@NotNull ES6ImportedBinding importedBinding, @NotNull TypeScriptConfig config) {
    // Without a document for the config file there is no text to edit, so no fix is offered.
    Document document = FileDocumentManager.getInstance().getDocument(config.getConfigFile());
    return document == null ? null : new EnableOptionFix(document);
  }

  private static final class EnableOptionFix implements LocalQuickFix {
    private final Document myDocument;

    private EnableOptionFix(@NotNull Document document) {
      myDocument = document;
    }

    @Override
    public @NotNull String getFamilyName() {
      return JavaScriptBundle.message("typescript.enable.compiler.option.fix", SYNTHETIC_DEFAULT_IMPORTS);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // An option set to false is turned to true; otherwise the option goes first into "compilerOptions", or into a new
      // "compilerOptions" first in the file.
      String text = myDocument.getText();
      Matcher disabled = DISABLED_OPTION.matcher(text);
      if (disabled.find()) {
        // The last five characters of the match are the word false; only they are replaced, so
        // spacing and the key stay as written. Changing the document needs a write action.
        WriteAction.run(() -> myDocument.replaceString(disabled.end() - "false".length(), disabled.end(), "true"));
        return;
      }
      int options = text.indexOf("\"compilerOptions\"");
      // When "compilerOptions" is missing, options is -1 and the search starts at 0, so the brace
      // found is the first in the file. For the text {} this gives brace 0, and the file becomes
      // {"compilerOptions": {"allowSyntheticDefaultImports": true}}.
      int brace = text.indexOf('{', Math.max(options, 0));
      // A file with no opening brace is left unchanged.
      if (brace < 0) return;
      String option = "\"" + SYNTHETIC_DEFAULT_IMPORTS + "\": true";
      String inserted = options < 0 ? "\"compilerOptions\": {" + option + "}" : option;
      // If a closing brace comes next, the object is empty and no comma is added. In
      // {"compilerOptions": {"strict": true}} the option goes before "strict", followed by a
      // comma.
      boolean empty = text.substring(brace + 1).trim().startsWith("}");
      WriteAction.run(() -> myDocument.insertString(brace + 1, empty ? inserted : inserted + ","));
    }
  }
}
