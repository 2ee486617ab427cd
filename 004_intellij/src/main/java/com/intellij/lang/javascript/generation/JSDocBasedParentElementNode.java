/*
 * Serves as a member-chooser parent node built from a label and an abstract flag rather than from
 * a PSI element. An abstract parent shows the class icon, and any other parent shows the interface
 * icon. Equality and hashing use only the label and the flag, so separately built nodes with the
 * same values act as one parent.
 */
package com.intellij.lang.javascript.generation;

import com.intellij.codeInsight.generation.MemberChooserObjectBase;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class JSDocBasedParentElementNode extends MemberChooserObjectBase {
  private final @Nullable String myText;

  private final boolean myIsAbstract;

  public JSDocBasedParentElementNode(@NlsContexts.Label @Nullable String text,
                                     boolean isAbstract) {
    super(text,
          isAbstract ? IconManager.getInstance().getPlatformIcon(PlatformIcons.Class) : com.intellij.util.PlatformIcons.INTERFACE_ICON);
    this.myText = text;
    this.myIsAbstract = isAbstract;
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as `equals`, keeping the two methods consistent. `Objects.hash`
    // accepts a null label.
    return Objects.hash(myText, myIsAbstract);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing exact classes means a subclass instance never equals an instance of this class.
    if (o == null || getClass() != o.getClass()) return false;
    JSDocBasedParentElementNode node = (JSDocBasedParentElementNode)o;
    return Objects.equals(myText, node.myText)
           && myIsAbstract == node.myIsAbstract;
  }
}
