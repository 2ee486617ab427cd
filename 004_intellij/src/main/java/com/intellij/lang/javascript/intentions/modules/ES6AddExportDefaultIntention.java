/*
 * Adds a default export for a top-level declaration at the caret in module code. isAvailable
 * requires export-declaration support, an acceptable named declaration, a module that is present
 * and not a TypeScript module, and no existing default export. invoke then takes one of two paths.
 * A non-ambient function or class becomes `export default <declaration>` in place. Any other named
 * declaration gets a separate `export default <name>;` statement after it.
 */
package com.intellij.lang.javascript.intentions.modules;

import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.intentions.JavaScriptIntention;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6AddExportDefaultIntention extends JavaScriptIntention implements LowPriorityAction {
  @Override
  @NotNull
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public String getFamilyName() {
    return JavaScriptBundle.message("javascript.intention.add.default.export.family.name");
  }

  @Override
  @NotNull
  public String getText() {
    // The menu text is the same as the family name.
    return getFamilyName();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (super.isAvailable(project, editor, element)) {
      if (!DialectDetector.hasFeature(element, JSLanguageFeature.EXPORT_DECLARATIONS)) return false;

      final JSNamedElement namedElement = findParentNamedElement(element, JSNamedElement.class);
      final PsiElement module = ES6AddExportModifierIntention.getModuleIfTopLevel(namedElement);
      // A null module rejects the intention, as does a module that already has a default export,
      // since only one default export can be added.
      return ES6AddExportModifierIntention.isAcceptableElement(namedElement) &&
                    !(module instanceof TypeScriptModule) && module != null && ES6PsiUtil.findDefaultExport(module) == null;
    }

    return false;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    invokeOnElement(findParentNamedElement(element, JSAttributeListOwner.class));
  }

  private static void invokeOnElement(@Nullable JSAttributeListOwner namedElement) {
    if (namedElement == null) return;

    if (isConvertibleToExpression(namedElement)) {
      // The doc comment is removed before the declaration text is read, and is moved afterwards
      // onto the new export node so that it sits above `export default`.
      final PsiComment docComment = JSDocumentationUtils.findDocComment(namedElement);
      if (docComment != null) {
        docComment.delete();
      }
      final String text = namedElement.getText();
      ES6ExportDefaultAssignment createdExportDefault = createExportDefault(namedElement, text);
      // replace returns the node actually inserted, and that node becomes the target for the doc
      // comment.
      createdExportDefault = (ES6ExportDefaultAssignment)namedElement.replace(createdExportDefault);
      JSDocumentationUtils.moveJSDoc(docComment, createdExportDefault);
    }
    else {
      final String name = namedElement.getName();
      // An unnamed declaration has nothing to reference, so no statement is added.
      if (StringUtil.isEmpty(name)) return;

      // Whether a semicolon follows depends on code style, giving for example `export default
      // foo;`.
      final ES6ExportDefaultAssignment createdExportDefault = createExportDefault(namedElement, name + JSCodeStyleSettings.getSemicolon(namedElement));
      final JSSourceElement jsSourceElement = PsiTreeUtil.getParentOfType(namedElement, JSSourceElement.class, false);
      assert jsSourceElement != null;
      // The new statement is inserted as the next sibling of the enclosing source element.
      jsSourceElement.getParent().addAfter(createdExportDefault, jsSourceElement);
    }
  }

  private static ES6ExportDefaultAssignment createExportDefault(@NotNull JSAttributeListOwner namedElement, @NotNull String text) {
    // The text is parsed as a source element in the context of the declaration and cast to a
    // default-export assignment.
    return JSPsiElementFactory.createJSSourceElement("export default " + text, namedElement, ES6ExportDefaultAssignment.class);
  }

  /**
   * Only non-ambient functions and classes can be prefixed directly. Enums and type aliases are
   * excluded before the function and class test, and every other declaration falls through to the
   * separate-statement path.
   */
  private static boolean isConvertibleToExpression(@NotNull JSAttributeListOwner namedElement) {
    if (TypeScriptPsiUtil.hasAmbientAttribute(namedElement)) return false;

    if (namedElement instanceof TypeScriptEnum || namedElement instanceof TypeScriptTypeAlias) return false;

    return (namedElement instanceof JSFunction || namedElement instanceof JSClass);
  }
}
