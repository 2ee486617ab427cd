/*
 * Describes one node of the module structure: a file or a member, with an optional PSI pointer
 * that is null when the item did not resolve. Each node keeps an ordered list of used or exported
 * children, with an exported subset beside it. Adding a child sets that child's parent to this
 * node, and sortExported later reorders the list by name. The UI reads the scope flag and the icon
 * when it draws and describes the node.
 */
package com.intellij.lang.javascript.modules.diagram;

import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSStructuralDiagramItem {

  private final @Nullable SmartPsiElementPointer<PsiElement> myElementPointer;
  private final @Nls String myName;
  private final boolean myIsFile;
  private JSStructuralDiagramItem myParent;
  /**
   * Kept in insertion order until sortExported runs; myExported holds the subset added with
   * exported set to true.
   */
  private final @NotNull List<JSStructuralDiagramItem> myUsedExported = new ArrayList<>();
  private final @NotNull Set<JSStructuralDiagramItem> myExported;

  private boolean myIsInScope;
  private Icon myIcon;

  public JSStructuralDiagramItem(@Nullable SmartPsiElementPointer<PsiElement> elementPointer,
                                 @Nls String name, boolean isFile) {
    myElementPointer = elementPointer;
    myName = name;
    myIsFile = isFile;
    myExported = new HashSet<>();
  }

  @Nullable
  public SmartPsiElementPointer<PsiElement> getElementPointer() {
    return myElementPointer;
  }

  public @Nls String getName() {
    return myName;
  }

  public boolean isFile() {
    return myIsFile;
  }

  public @NotNull List<JSStructuralDiagramItem> getUsedExported() {
    return Collections.unmodifiableList(myUsedExported);
  }

  /**
   * The child is always appended to the list, even when it is already there. Its parent is then
   * overwritten with this item, so the last container to add it owns it.
   */
  public void addImportedOrExported(@NotNull JSStructuralDiagramItem item, boolean exported) {
    myUsedExported.add(item);
    if (exported) {
      myExported.add(item);
    }
    item.setParent(this);
  }

  public boolean isExported(@NotNull JSStructuralDiagramItem item) {
    return myExported.contains(item);
  }

  public void sortExported() {
    if (myUsedExported.isEmpty()) {
      return;
    }
    // Items with equal names collapse to the first one added. Two children named "foo" leave one
    // entry, though myExported still holds whichever was marked.
    Set<JSStructuralDiagramItem> set = new TreeSet<>((o1, o2) -> Comparing.compare(o1.myName, o2.myName));
    set.addAll(myUsedExported);
    myUsedExported.clear();
    myUsedExported.addAll(set);
  }

  /**
   * Compares scope, pointer, name, parent recursively, children and icon, so two items that differ
   * in any of these are unequal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final JSStructuralDiagramItem item = (JSStructuralDiagramItem)o;

    if (myIsFile != item.myIsFile) return false;
    if (myIsInScope != item.myIsInScope) return false;
    if (myElementPointer != null ? !myElementPointer.equals(item.myElementPointer) : item.myElementPointer != null)
      return false;
    if (myName != null ? !myName.equals(item.myName) : item.myName != null) return false;
    if (myParent != null ? !myParent.equals(item.myParent) : item.myParent != null) return false;
    if (!myUsedExported.equals(item.myUsedExported)) return false;
    if (myIcon != null ? !myIcon.equals(item.myIcon) : item.myIcon != null) return false;

    return true;
  }

  /**
   * Hashes only the three fields fixed at construction, so an item's hash never changes while it
   * sits in a HashSet.
   */
  @Override
  public int hashCode() {
    int result = myElementPointer != null ? myElementPointer.hashCode() : 0;
    result = 31 * result + (myName != null ? myName.hashCode() : 0);
    result = 31 * result + (myIsFile ? 1 : 0);
    return result;
  }

  public boolean isInScope() {
    return myIsInScope;
  }

  /**
   * Returns this so scope can be set while chaining at creation.
   */
  public JSStructuralDiagramItem setInScope(boolean inScope) {
    myIsInScope = inScope;
    return this;
  }

  public JSStructuralDiagramItem getParent() {
    return myParent;
  }

  /**
   * Called by addImportedOrExported and returns this for chaining.
   */
  public JSStructuralDiagramItem setParent(JSStructuralDiagramItem parent) {
    myParent = parent;
    return this;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }
}
