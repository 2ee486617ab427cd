/*
 * Groups usages in the usage view by the JavaScript function that encloses them. A function
 * becomes a FunctionUsageGroup, unless it has no name and its file has a context inside an XML
 * attribute or tag; then it is grouped under that XML element. When the base rule finds no
 * enclosing function, an anonymous event handler found through ActionScriptResolveUtil is grouped
 * in the same way. FunctionUsageGroup refines the anonymous placeholder name using the nearest
 * qualified ancestor definition.
 */
package com.intellij.lang.javascript.findUsages;

import com.intellij.lang.javascript.presentable.JSFormatUtil;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.ActionScriptResolveUtil;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.IconManager;
import com.intellij.usages.PsiNamedElementUsageGroupBase;
import com.intellij.usages.UsageGroup;
import com.intellij.util.PlatformIcons;

import org.jetbrains.annotations.NotNull;

final class JavaScriptFunctionGroupRuleProvider extends JavaScriptGroupRuleProviderBase<JSFunction> {
  @Override
  protected Class<? extends JSNamedElement> getUsageClass() {
    return JSFunction.class;
  }

  @Override
  protected UsageGroup createUsageGroup(final JSFunction function) {
    final String name = function.getName();

    // For an unnamed function whose file has a context, the nearest XmlAttribute is tried first
    // and then the nearest XmlTag. The cast holds because both are named elements.
    if (name == null) {
      PsiElement context = function.getContainingFile().getContext();
      if (context != null) {
        PsiNamedElement tag = (PsiNamedElement)PsiTreeUtil.getParentOfType(context, XmlAttribute.class);
        if (tag == null) tag = PsiTreeUtil.getParentOfType(context, XmlTag.class);
        if (tag != null) {
          return new PsiNamedElementUsageGroupBase<>(tag, PlatformIcons.XML_TAG_ICON);
        }
      }
    }

    return new FunctionUsageGroup(function);
  }

  @Override
  protected UsageGroup createUsageGroupForElement(final PsiElement element) {
    UsageGroup parent = super.createUsageGroupForElement(element);

    // An anonymous event handler is looked up only when the base rule found no group. Its function
    // expression is then grouped through createUsageGroup.
    if (parent == null) {
      parent = ActionScriptResolveUtil.computeIfInsideAnonymousEventHandler(element, (JSFunctionExpression functionExpression) -> createUsageGroup(functionExpression));
    }
    return parent;
  }

  /**
   * Usage group for a function whose anonymous placeholder name is made more specific from the
   * code around it.
   */
  private static class FunctionUsageGroup extends PsiNamedElementUsageGroupBase<JSFunction> {
    /**
     * Stays null for named functions and for anonymous ones with no qualified ancestor.
     */
    private String myAnonymousName;

    FunctionUsageGroup(@NotNull JSFunction function) {
      super(function, IconManager.getInstance().getPlatformIcon(com.intellij.ui.PlatformIcons.Method));

      final String name = super.getPresentableName();

      if (JSFormatUtil.getAnonymousElementPresentation().equals(name)) {
        PsiElement parent = function;

        // Walks up the parents until an ancestor that is a qualified named element, or an
        // assignment with a definition expression, yields a non-null qualified name. For an
        // anonymous function assigned to a.b.c, the name becomes the placeholder followed by " in
        // a.b.c".
        while(parent != null && myAnonymousName == null) {
          parent = parent.getParent();
          JSQualifiedNamedElement definition = null;
          if (parent instanceof JSQualifiedNamedElement) {
            definition = (JSQualifiedNamedElement)parent;
          } else if (parent instanceof JSAssignmentExpression) {
            definition = ((JSAssignmentExpression)parent).getDefinitionExpression();
          }
          if (definition != null) {
            final String qualifiedName = definition.getQualifiedName();

            if (qualifiedName != null) {
              myAnonymousName = name + " in " + qualifiedName;
            }
          }
        }
      }
    }

    @Override
    public @NotNull String getPresentableGroupText() {
      return getPresentableName();
    }

    @Override
    public @NotNull @NlsSafe String getPresentableName() {
      final String name = super.getPresentableName();
      // Only the anonymous placeholder is replaced. If no qualified ancestor was found, the
      // placeholder itself is returned.
      if ((JSFormatUtil.getAnonymousElementPresentation()).equals(name) && myAnonymousName != null) {
        return myAnonymousName;
      }
      return name;
    }
  }
}
