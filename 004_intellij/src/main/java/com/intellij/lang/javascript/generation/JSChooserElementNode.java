/*
 * Provides the shared base for member-chooser entries that wrap a JavaScript or TypeScript PSI
 * element. The `create` factory picks the node type from the element's runtime class.
 * `getParentNodeDelegate` groups an entry under its nearest named ancestor. Subclasses can call
 * `mergeWithAccessIcon` to show an access marker beside the element icon.
 */
package com.intellij.lang.javascript.generation;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.codeInsight.generation.MemberChooserObject;
import com.intellij.codeInsight.generation.PsiElementMemberChooserObject;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.ui.IconManager;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.icons.RowIcon;

import javax.swing.Icon;

import kotlin.NotImplementedError;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSChooserElementNode extends PsiElementMemberChooserObject implements ClassMember {
  /**
   * A shared zero-length array, so callers that need an empty result don't allocate one each time.
   */
  public static final @NotNull JSChooserElementNode[] EMPTY_ARRAY = new JSChooserElementNode[0];

  public JSChooserElementNode(@NotNull PsiElement node,
                              @NlsContexts.Label String text,
                              @Nullable Icon icon) {
    super(node, text, icon);
  }

  @Override
  public MemberChooserObject getParentNodeDelegate() {
    final PsiElement element = getPsiElement();
    // `findParent` may return an element that isn't named, so the loop climbs `getParent()` until
    // it reaches a `JSNamedElement` or runs out of parents.
    PsiElement parent = JSResolveUtil.findParent(element);
    while (!(parent instanceof JSNamedElement) && parent != null) parent = parent.getParent();
    // With no named ancestor the entry has no parent group, and null is returned.
    return parent == null ? null : new JSNamedElementNode((JSNamedElement)parent);
  }

  public static JSChooserElementNode create(@NotNull PsiElement node) {
    // Index signatures are checked first, so they get the indexer node before the general
    // named-element branch is tried.
    if (node instanceof TypeScriptIndexSignature) {
      return new TypeScriptIndexerNode((TypeScriptIndexSignature)node);
    }
    else if (node instanceof JSPsiNamedElementBase) {
      return new JSNamedElementNode((JSPsiNamedElementBase)node);
    }
    // Any other element type fails with `NotImplementedError` rather than returning null.
    throw new NotImplementedError("Please implement me for: " + node.getClass());
  }

  protected static @NotNull Icon mergeWithAccessIcon(Icon icon, Icon accessIcon) {
    LayeredIcon li = new LayeredIcon(1);
    // The access icon sits in layer 0, shifted 1 pixel right and 3 pixels down.
    li.setIcon(accessIcon, 0, 1, 3);
    final RowIcon row = IconManager.getInstance().createRowIcon(2);
    // The element icon goes in slot 0, and the layered access icon sits to its right in slot 1.
    row.setIcon(li, 1);
    row.setIcon(icon, 0);
    icon = row;
    return icon;
  }
}
