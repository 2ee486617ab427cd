/*
 * Starts an inline live template over an object literal in which every literal value or undefined
 * inside it, including those in nested objects and arrays, becomes an editable field prefilled
 * with its current text. findLiteral locates the literal from the caret, either through an
 * enclosing property or through an adjacent brace. isAvailable also requires at least one editable
 * value, found by a recursion like addVarsFromExpression's except that empty arrays do not count.
 * No preview is offered.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSEditObjectLiteralPropertiesIntention extends JavaScriptIntention implements LowPriorityAction  {

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Finds the same literal that isAvailable accepted, so the assert holds when invoke follows a
    // successful availability check.
    final JSObjectLiteralExpression o = findLiteral(element);
    assert o != null;
    final TemplateManager manager = TemplateManager.getInstance(project);
    TemplateBuilderImpl template = new TemplateBuilderImpl(o);
    addVarsFromExpression(o, template);
    // The caret goes to the literal's start before the inline template, built over the literal's
    // range, is started.
    editor.getCaretModel().moveToOffset(o.getTextOffset());
    manager.startTemplate(editor, template.buildInlineTemplate());
  }

  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // The action only starts an interactive template with no fixed result, so the preview is
    // empty.
    return IntentionPreviewInfo.EMPTY;
  }

  /**
   * Literals and undefined become fields, objects recurse into each property value, and arrays
   * recurse into each element, or become a field themselves when empty; calls and other
   * expressions add nothing. Example: {a: 1, b: [], c: {d: "x"}} yields fields for 1, [] and "x".
   */
  private static void addVarsFromExpression(JSExpression expression, TemplateBuilderImpl template) {
    if (isLiteralOrUndefined(expression)) {
      template.replaceElement(expression, new ConstantNode(expression.getText()), true);
    }

    JSObjectLiteralExpression o = ObjectUtils.tryCast(expression, JSObjectLiteralExpression.class);
    if (o != null) {
      for (JSProperty property : o.getProperties()) {
        addVarsFromExpression(property.getValue(), template);
      }
    }

    JSArrayLiteralExpression a = ObjectUtils.tryCast(expression, JSArrayLiteralExpression.class);
    if (a != null) {
      JSExpression[] initializers = a.getExpressions();
      if (initializers.length == 0) {
        // Empty array - only offer to edit the []
        template.replaceElement(expression, new ConstantNode(expression.getText()), true);
      }
      for (JSExpression e : initializers) {
        addVarsFromExpression(e, template);
      }
    }
  }

  private static boolean isLiteralOrUndefined(@Nullable JSExpression e) {
    // undefined parses as a reference expression, so it is matched by its text.
    return e instanceof JSLiteralExpression || (e instanceof JSReferenceExpression && "undefined".equals(e.getText()));
  }

  private static @Nullable JSObjectLiteralExpression findLiteral(@NotNull PsiElement element) {
    // Property case: from a token inside a property's key or value, climbing past one expression
    // level reaches the JSProperty. Example: caret on 1 in {a: 1} goes leaf, literal expression,
    // property, object literal.
    PsiElement parent = element.getParent();
    if (parent instanceof JSExpression) {
      parent = parent.getParent();
    }

    if (parent instanceof JSProperty) {
      JSObjectLiteralExpression o = ObjectUtils.tryCast(parent.getParent(), JSObjectLiteralExpression.class);
      if (o != null) {
        return o;
      }
    }

    // Brace case: the element itself, else its previous sibling, else its next sibling must be a
    // leaf; only an LBRACE or RBRACE whose parent is an object literal qualifies.
    LeafPsiElement elt = ObjectUtils.tryCast(element, LeafPsiElement.class);
    if (elt == null) {
      elt = ObjectUtils.tryCast(element.getPrevSibling(), LeafPsiElement.class);
      if (elt == null) {
        elt = ObjectUtils.tryCast(element.getNextSibling(), LeafPsiElement.class);
        if (elt == null) {
          return null;
        }
      }
    }

    if (!isBrace(elt.getElementType())) {
      return null;
    }

    return ObjectUtils.tryCast(elt.getParent(), JSObjectLiteralExpression.class);
  }

  private static boolean isBrace(IElementType type) {
    return type == JSTokenTypes.LBRACE || type == JSTokenTypes.RBRACE;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    JSObjectLiteralExpression literal = findLiteral(element);
    // A literal with nothing to edit, such as {a: foo()}, is rejected.
    return literal != null && hasPropertiesToEdit(literal);
  }

  private static boolean hasPropertiesToEdit(@NotNull JSObjectLiteralExpression literal) {
    for (JSProperty property : literal.getProperties()) {
      JSExpression value = property.getValue();
      if (isEditableExpression(value)) {
        return true;
      }
    }

    return false;
  }

  private static boolean isEditableExpression(@Nullable JSExpression value) {
    if (isLiteralOrUndefined(value)) {
      return true;
    }

    // A nested object counts only if it recursively holds editable values, and an empty array
    // counts for nothing here.
    if (value instanceof JSObjectLiteralExpression && hasPropertiesToEdit((JSObjectLiteralExpression)value)) {
      return true;
    }

    if (value instanceof JSArrayLiteralExpression) {
      for (JSExpression arrayInitializer : ((JSArrayLiteralExpression)value).getExpressions())  {
        if (isEditableExpression(arrayInitializer)) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public @NotNull String getText() {
    // The action text is the same as the family name.
    return getFamilyName();
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return JavaScriptBundle.message("js.edit.object.literal");
  }
}
