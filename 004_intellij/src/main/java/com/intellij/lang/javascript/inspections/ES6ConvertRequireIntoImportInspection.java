/*
 * Reports require calls in dialects that support import declarations, attaching a quick fix that
 * converts each one into an ES6 import. The visitor accepts only a call with a single quoted
 * string literal argument whose path passes checkArgument, which first strips leading relative
 * segments with cutRelativePathStartAndForwardSlash. In batch runs, unless myScopeOption is set,
 * the call must also sit at top level according to checkElementIsOnTopLevel. getOptionsPane
 * exposes myScopeOption as a checkbox.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.json.JsonFileType;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class ES6ConvertRequireIntoImportInspection extends JSInspection {
  public static final String ES6_CONVERT_REQUIRE_INTO_IMPORT = "ES6ConvertRequireIntoImport";

  // if true - calls of require in IF and other constructions should be detected
  public boolean myScopeOption;

  @Override
  protected @NotNull PsiElementVisitor createVisitor(final @NotNull ProblemsHolder holder,
                                                     @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {

      @Override
      public void visitJSCallExpression(@NotNull JSCallExpression call) {
        if (!DialectDetector.hasFeature(call, JSLanguageFeature.IMPORT_DECLARATIONS)) return;

        if (!call.isRequireCall()) return;
        JSExpression[] arguments = call.getArguments();
        // Editor (on-the-fly) highlighting reports nested calls whatever the option says; only
        // batch runs apply the top-level restriction.
        boolean isBatch = !holder.isOnTheFly();

        // Calls with zero or several arguments, or with a non-literal argument such as a variable
        // or concatenation, are silently skipped.
        if (arguments.length == 1 && (arguments[0] instanceof JSLiteralExpression literalExpr) && literalExpr.isQuotedLiteral()) {
          // The literal text still carries its quotes, so "'./data.json'" is unquoted to
          // "./data.json" before the extension check.
          if (!checkArgument(StringUtil.unquoteString(arguments[0].getText())) ||
              (isBatch && !myScopeOption && !checkElementIsOnTopLevel(call))) return;

          holder.registerProblem(call, JavaScriptBundle.message("js.convert.require.into.es6.import.inspection.text"),
                                 new ES6ConvertRequireIntoImportQuickFix(call));
        }
      }
    };
  }

  /**
   * Permits to convert files without extension, with "node" extension, or of JavaScript-kind or JSON file types
   */
  private static boolean checkArgument(@NotNull String requireArgument) {
    // Leading "." and ".." segments are removed first, so "./foo" becomes "foo" and yields an
    // empty extension.
    String extension = FileUtilRt.getExtension(cutRelativePathStartAndForwardSlash(requireArgument));

    // An empty extension covers extension-less paths and bare package names such as "lodash";
    // "node" covers native addon modules.
    if (extension.isEmpty() || "node".equals(extension)) {
      return true;
    }

    FileType fileType = FileTypeManager.getInstance().getFileTypeByExtension(extension);

    // && binds tighter than ||, so the JSON test stands on its own: a JSON type passes even though
    // it is not a JavaScript-kind language type.
    if (fileType instanceof LanguageFileType &&
        ((LanguageFileType)fileType).getLanguage().isKindOf(JavascriptLanguage.INSTANCE) ||
        JsonFileType.INSTANCE.equals(fileType)) {
      return true;
    }

    // Any other extension, for example a stylesheet, keeps the call unreported.
    return false;
  }

  /**
   * Same as FileUtil.toSystemIndependentName + deletes leading "." and ".." elements and leading forward slashes
   */
  public static @NotNull String cutRelativePathStartAndForwardSlash(@NotNull String argument) {
    // Example: "..\\..\\src/a.js" splits into "..", "..", "src", "a.js" and yields "src/a.js";
    // "/abs/x" yields "abs/x" because the leading empty part is dropped.
    String[] parts = argument.replace('\\', '/').split("/");

    StringBuilder sb = new StringBuilder();
    boolean goodElementIsMet = false;

    for (String part : parts) {
      // Once the first real segment is met, later ".", ".." and empty parts are kept, so "a/../b"
      // is returned unchanged.
      if (!".".equals(part) && !"..".equals(part) && !part.isEmpty()) {
        if (!goodElementIsMet) {
          goodElementIsMet = true;
        }
      }
      else if (!goodElementIsMet) {
        continue;
      }

      // A slash goes only between appended parts, so the result never starts with one.
      if (!sb.isEmpty()) {
        sb.append("/");
      }

      sb.append(part);
    }

    return sb.toString();
  }

  // true if the nearest enclosing source element is a direct child of the containing file or of embedded content
  static boolean checkElementIsOnTopLevel(@NotNull JSElement element) {
    // The search starts at the parent, so the element itself never counts as its own source
    // element.
    JSSourceElement immediateSourceElement = PsiTreeUtil.getParentOfType(element, JSSourceElement.class);

    // Without any enclosing source element the call is treated as nested.
    if (immediateSourceElement == null) return false;

    // The parent must be this element's own containing file, not just some file.
    if (immediateSourceElement.getParent() instanceof PsiFile &&
        element.getContainingFile().equals(immediateSourceElement.getParent())) {
      return true;
    }

    // A statement directly inside embedded content, such as a script block in another file type,
    // also counts as top level.
    if (immediateSourceElement.getParent() instanceof JSEmbeddedContent) return true;

    return false;
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    // The checkbox id names the field myScopeOption, which ties the pane to that field.
    return OptPane.pane(
        OptPane.checkbox("myScopeOption", JavaScriptBundle.message("js.convert.require.into.es6.import.inspection.withConditional.option"))
          .description(JavaScriptBundle.message("js.convert.require.into.es6.import.inspection.withConditional.option.description"))
    );
  }

}
