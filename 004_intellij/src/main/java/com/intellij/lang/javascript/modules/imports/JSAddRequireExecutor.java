/*
 * Adds CommonJS require statements for an import that is missing. The constructor moves the place
 * up to the enclosing embedded script block or JS file, or keeps the element itself if it has
 * neither. createImportOrUpdateExistingInner first tries to merge a specifier into an existing
 * destructuring require of the same module, when the merge-imports style is on. If that fails, it
 * builds the text with getRequireCallText, parses it in a throwaway file and inserts it after the
 * last import or require in scope, or at the spot findPlaceForImport picks.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.modules.LastImportRequireInScope;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDestructuringContainer;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.impl.ES6ChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSAddRequireExecutor extends JSAddImportExecutorBase {
  /**
   * The executor works on the file or embedded block that contains the element, because new
   * statements are inserted at that level and not at the original element.
   */
  private static @NotNull PsiElement getPlaceFile(@NotNull PsiElement place) {
    PsiElement placeFile = PsiTreeUtil.getParentOfType(place, JSEmbeddedContent.class, JSFile.class);
    return Objects.requireNonNullElse(placeFile, place);
  }

  public JSAddRequireExecutor(@NotNull PsiElement place) {
    super(getPlaceFile(place));
  }

  @Override
  public int priority() {
    return -1;
  }

  @Override
  protected void createImportOrUpdateExistingInner(@NotNull JSImportDescriptor descriptor) {
    final PsiElement place = getPlace();
    JSImportExportType type = descriptor.getImportType();

    // Only specifier imports can be merged into an existing "{ ... } = require(...)"
    // destructuring.
    if (type.isSpecifier()) {
      if (JSCodeStyleSettings.isMergeImports(place)) {
        if (addToExistingRequire(descriptor)) return;
      }
    }
    // Composite imports are not written as require statements, and the method returns without
    // changes.
    if (type.isComposite()) {
      return;
    }

    final String text = getRequireCallText(place, descriptor);
    // Parsing the text in a dummy file yields a PSI statement that can be inserted. An empty parse
    // result stops the method.
    final PsiFile dummyFile = PsiFileFactory.getInstance(place.getProject()).createFileFromText("dummy.js", JavaScriptFileType.INSTANCE, text);
    final PsiElement created = dummyFile.getFirstChild();
    if (created == null) {
      return;
    }
    // If an earlier import or require exists, it becomes the anchor, paired with TRUE; otherwise
    // findPlaceForImport supplies the pair.
    final PsiElement last = new LastImportRequireInScope(false).findAndSelect(place);
    final Pair<Boolean, PsiElement> anchor = last != null
      ? Pair.create(Boolean.TRUE, last)
      : ES6ImportPsiUtil.findPlaceForImport(place);
    ES6CreateImportUtil.insertPsiElementToScope(created, place, anchor, null);
    // When the last found element is a comment, a newline is added after it so that the comment
    // stays apart from the inserted statement.
    if (last instanceof PsiComment) place.addAfter(JSChangeUtil.createNewLine(last), last);
  }

  /**
   * Scans only direct children of the place, so requires nested inside functions or blocks are not
   * found. A match is a var statement with an object destructuring whose initializer is a require
   * of the same module. The effective name is then added as a new property inside a write command,
   * and the first match returns true.
   */
  private boolean addToExistingRequire(final JSImportDescriptor descriptor) {
    PsiElement place = getPlace();
    PsiElement[] children = place.getChildren();
    for (PsiElement child : children) {
      if (child instanceof JSVarStatement) {
        JSInitializerOwner[] js2Decls = ((JSVarStatement)child).getDeclarations();

        for (JSInitializerOwner decl : js2Decls) {
          if (decl instanceof JSDestructuringElement) {
            JSDestructuringElement destruct = (JSDestructuringElement) decl;
            JSDestructuringContainer target = destruct.getTarget();
            JSExpression initializer = decl.getInitializer();
            if (target instanceof JSDestructuringObject && initializer instanceof JSCallExpression) {
              String moduleName = CommonJSUtil.getModulePathIfRequireCall((JSCallExpression)initializer);
              // Module names are compared as exact strings, so "./a" and "./a.js" do not match.
              if (moduleName != null && moduleName.equals(descriptor.getModuleName())) {
                WriteCommandAction
                  .writeCommandAction(place.getProject(), place.getContainingFile())
                  .withName(JavaScriptBundle.message("add.variable.to.require"))
                  .run(() -> {
                    ES6ChangeUtil.addDestructuringProperty((JSDestructuringObject)target, descriptor.getEffectiveName());
                  });
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }

  @Override
  public @NotNull String getImportStatementText(@NotNull JSImportDescriptor descriptor) {
    return getRequireCallText(getPlace(), descriptor);
  }

  /**
   * Builds the statement as text; the caller parses and inserts it.
   */
  public static @NotNull String getRequireCallText(final @Nullable PsiElement place, @NotNull final JSImportDescriptor descriptor) {
    String varName = descriptor.getImportedName();
    final boolean isConst = DialectDetector.hasFeature(place, JSLanguageFeature.CONST_DEFINITIONS);
    final JSImportExportType importType = descriptor.getImportType();
    final boolean hasExportedName = !importType.isSpecifier();
    // Destructuring is used only when the dialect supports const and the import is a specifier.
    // Every other case produces a plain assignment.
    final boolean hasEffectiveNameOnly = isConst && !hasExportedName;

    final String statementKeyword = isConst ? "const " : "var ";
    // With a null place, double quotes are used and no semicolon is added.
    final String quote = place == null ? "\"" : JSCodeStyleSettings.getQuote(place);
    String call = "require(" + quote + descriptor.getModuleName() + quote + ")";
    String semicolon = place == null ? "" : JSCodeStyleSettings.getSemicolon(place);

    if (hasEffectiveNameOnly) {
      String spaceInBraces = JSCodeStyleSettings.getSettings(place).SPACES_WITHIN_OBJECT_LITERAL_BRACES ? " " : "";

      final String exportedName;
      // With exported name foo, imported name bar and no brace spacing, this gives const {foo :
      // bar} = require("m"). If both names are equal or the exported name is null, the result is
      // const {bar} = require("m").
      if (descriptor.getExportedName() == null || descriptor.getExportedName().equals(varName)) {
        exportedName = "";
      }
      else {
        exportedName = descriptor.getExportedName() + " : ";
      }
      return statementKeyword + "{" + spaceInBraces + exportedName + varName + spaceInBraces + "} = " + call + semicolon;
    }
    else {
      // A specifier foo imported as bar in a dialect without const gives var bar =
      // require("m").foo. A non-specifier import gives var bar = require("m") with no member
      // access.
      String exportedNamePart = hasExportedName ? "":  "." + descriptor.getExportedName();
      String result = statementKeyword + varName + " = " + call + exportedNamePart + semicolon;
      return result;
    }
  }
}
