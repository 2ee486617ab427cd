/*
 * Picks which object-literal properties a quote or unquote intention acts on, from the caret or
 * the selection, and sets the intention text in singular or plural form. isAvailable first defers
 * to the superclass, then calls collectProperties, picks the message by the count, and returns the
 * subclass's canPerformAction verdict; subclasses call collectProperties again from invoke.
 * Without a selection, it uses the property enclosing the caret token or an object literal next to
 * that token. With a selection, it walks literals in a range widened by fixRange and keeps the
 * properties that overlap the selection.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for quoting and unquoting intentions.
 * <p>
 * If no selection is present, interpret cursor position as if it selected the whole object literal.
 */
public abstract class JSQuoteUnquotePropertiesIntentionBase extends JavaScriptIntention {

  /**
   * Phrase inserted into the singular or plural message.
   */
  protected abstract String getActionName();
  /**
   * Subclass test over the collected properties; its result is the availability answer.
   */
  protected abstract boolean canPerformAction(Collection<? extends JSProperty> properties, Project project);

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) {
      return false;
    }
    Collection<JSProperty> properties = collectProperties(element, editor);
    // The text is set even when the action turns out unavailable; exactly one property gives the
    // singular form, while zero or several give the plural.
    if (properties.size() == 1) {
      setText(JavaScriptBundle.message("js.quote.unquote.intention.singular", getActionName()));
    } else {
      setText(JavaScriptBundle.message("js.quote.unquote.intention.plural", getActionName()));
    }
    return canPerformAction(properties, project);
  }

  @NotNull
  protected static Collection<JSProperty> collectProperties(PsiElement element, Editor editor) {
    if (!editor.getSelectionModel().hasSelection()) {
      // no selection: find nearest enclosing property
      PsiElement elementParent = element.getParent();
      // Only the immediate parent is checked, so the name token of a property yields just that
      // property, while tokens nested deeper fall through.
      JSProperty property = ObjectUtils.tryCast(elementParent, JSProperty.class);
      if (property != null) {
        return Collections.singletonList(property);
      }
      // no enclosing property: find nearest object literal to the left of _element_ (not of caret!)
      if (element instanceof PsiWhiteSpace || element instanceof PsiComment) {
        // if element is whitespace/comment, do everything as if it was the element to its left
        element = PsiTreeUtil.skipWhitespacesAndCommentsBackward(element);
        if (element == null) return ContainerUtil.emptyList(); // elements to the left exhausted
      }
      // we're at the beginning/trailing end of an object literal
      IElementType type = PsiUtilCore.getElementType(element);
      // elementParent was taken from the original element before any skipping, so for braces and
      // commas it is cast to the literal that owns them.
      if (type == JSTokenTypes.LBRACE || type == JSTokenTypes.RBRACE || type == JSTokenTypes.COMMA) {
        JSObjectLiteralExpression literalExpression = ObjectUtils.tryCast(elementParent, JSObjectLiteralExpression.class);
        if (literalExpression != null) {
          return collectLiteralProperties(literalExpression);
        }
      }
      // finally, try getting literal left of element
      element = element.getPrevSibling();
      if (element != null) {
        // The literal must be the last child of the preceding sibling; a literal nested deeper or
        // followed by another token is not found.
        JSObjectLiteralExpression literalExpression = ObjectUtils.tryCast(element.getLastChild(), JSObjectLiteralExpression.class);
        if (literalExpression != null) {
          return collectLiteralProperties(literalExpression);
        }
      }

      return ContainerUtil.emptyList();
    }
    // find all object literals and check if their properties match the selection
    int start = editor.getSelectionModel().getSelectionStart();
    int end = editor.getSelectionModel().getSelectionEnd();
    // The exact selection bounds are kept for filtering, while the traversal below uses the
    // widened range.
    TextRange selectionRange = new TextRange(start, end);
    List<JSProperty> allProps = new ArrayList<>();
    // Walking the widened range reaches literals that start before the selection or end after it,
    // so their overlapping properties are still considered.
    SyntaxTraverser.psiTraverser(element.getContainingFile())
      .onRange(fixRange(start, end, element.getContainingFile()))
      .filter(JSObjectLiteralExpression.class)
      .forEach(e -> collectPassingProperties(e, selectionRange, allProps));
    return allProps;
  }

  @NotNull
  private static TextRange fixRange(int start, int end, PsiFile file) {
    // Each end is pushed outward to the edge of the literal enclosing it; a literal at text offset
    // 10 moves start to 9, and offset 0 stays 0, so the start never goes negative.
    PsiElement startElement = file.findElementAt(start);
    if (startElement != null) {
      JSObjectLiteralExpression literal = PsiTreeUtil.getParentOfType(startElement, JSObjectLiteralExpression.class);
      if (literal != null) {
        int offset = literal.getTextOffset();
        start = (offset == 0) ? 0 : offset - 1;
      }
    }

    PsiElement endElement = file.findElementAt(end);
    if (endElement != null) {
      JSObjectLiteralExpression literal = PsiTreeUtil.getParentOfType(endElement, JSObjectLiteralExpression.class);
      if (literal != null) {
        // A literal ending at offset 40 moves end to 41, one past its end.
        end = literal.getTextRange().getEndOffset() + 1;
      }
    }

    return new TextRange(start, end);
  }

  private static void collectPassingProperties(JSObjectLiteralExpression startLiteral, TextRange selectionRange, List<JSProperty> allProps) {
    for (JSProperty property : collectLiteralProperties(startLiteral)) {
      TextRange propertyRange = property.getTextRange();
      // A property is kept if it overlaps the selection, unless the selection lies strictly inside
      // it; for a property at 10..20, a selection of 12..15 skips it, 5..25 keeps it, and exactly
      // 10..20 keeps it.
      if (selectionRange.intersects(propertyRange) && (!propertyRange.contains(selectionRange)
                                                       || propertyRange.equals(selectionRange))) {
        allProps.add(property);
      }
    }
  }

  @NotNull
  protected static Collection<JSProperty> collectLiteralProperties(JSObjectLiteralExpression element) {
    // Direct properties come first, followed by the properties of literals found by traversing
    // this literal's subtree.
    List<JSProperty> allProps = Arrays.asList(element.getProperties());
    List<JSProperty> additionalProps =
      SyntaxTraverser.psiTraverser(element)
        .filter(JSObjectLiteralExpression.class)
        .flatMap(literal -> Arrays.asList(((JSObjectLiteralExpression)literal).getProperties()))
        .toList();
    return ContainerUtil.concat(allProps, additionalProps);
  }
}
