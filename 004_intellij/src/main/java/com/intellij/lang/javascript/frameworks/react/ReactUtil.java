package com.intellij.lang.javascript.frameworks.react;

import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReactUtil {
  private static final String PROP_TYPES = "propTypes";

  private ReactUtil() {
  }

  /**
   * The prop-types declaration of the prop that [property] gives a component in another of its objects (such as
   * `Component.defaultProps = {size: 1}` for `Component.propTypes = {size: PropTypes.number}`): the property of that name
   * in the object assigned to the same component's `propTypes` in the file; null when there is none, or when [property]
   * is that declaration.
   */
  public static @Nullable PsiElement substitutePropTypesPropDeclaration(@NotNull JSProperty property) {
    String name = property.getName();
    String component = getAssignedComponent(property.getParent());
    PsiFile file = property.getContainingFile();
    // A property with no name, one outside an object assigned to a member, or one outside a file
    // has no substitute.
    if (name == null || component == null || file == null) return null;
    for (JSAssignmentExpression assignment : PsiTreeUtil.findChildrenOfType(file, JSAssignmentExpression.class)) {
      JSDefinitionExpression definition = assignment.getDefinitionExpression();
      // Matched on source text: the target must read exactly `Component.propTypes`.
      if (definition == null || !(component + "." + PROP_TYPES).equals(definition.getText())) continue;
      // The property's own object is skipped, so an entry in propTypes never maps to itself.
      if (assignment.getROperand() instanceof JSObjectLiteralExpression propTypes && propTypes != property.getParent()) {
        // The first matching assignment in the file wins, even if its object lacks the name;
        // findProperty then gives null.
        return propTypes.findProperty(name);
      }
    }
    return null;
  }

  /** `Component` where [object] is assigned to a member of it, `Component.member = {...}`; else null. */
  private static @Nullable String getAssignedComponent(@Nullable PsiElement object) {
    if (!(object instanceof JSObjectLiteralExpression) || !(object.getParent() instanceof JSAssignmentExpression assignment)) return null;
    JSDefinitionExpression definition = assignment.getDefinitionExpression();
    JSExpression target = definition == null ? null : definition.getExpression();
    String text = target == null ? null : target.getText();
    int dot = text == null ? -1 : text.lastIndexOf('.');
    // The text before the last dot: `a.b.defaultProps` gives `a.b`; a leading dot or no dot gives
    // null.
    return dot <= 0 ? null : text.substring(0, dot);
  }
}
