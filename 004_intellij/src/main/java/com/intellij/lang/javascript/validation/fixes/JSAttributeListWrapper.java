package com.intellij.lang.javascript.validation.fixes;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.AccessType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The modifiers of a declaration, read from its attribute list, changed here and then written to
 * a declaration in one step.
 */
public class JSAttributeListWrapper {
  /** The order in which the modifiers are written, the access keyword after the declare one. */
  private static final List<ModifierType> ORDER = List.of(ModifierType.EXPORT, ModifierType.DEFAULT, ModifierType.DECLARE, ModifierType.STATIC,
                                                          ModifierType.ABSTRACT, ModifierType.OVERRIDE, ModifierType.READONLY,
                                                          ModifierType.ACCESSOR, ModifierType.ASYNC);

  /**
   * Null means no explicit access keyword.
   */
  private AccessType myAccessType;
  private boolean myForcePrivateSharp;
  private boolean myRemoveOriginalAttributes;
  private final Set<ModifierType> myModifiers = EnumSet.noneOf(ModifierType.class);

  public JSAttributeListWrapper(@NotNull JSAttributeListOwner owner) {
    JSAttributeList list = owner.getAttributeList();
    // Only modifiers written explicitly are read, not implied ones. `getText` writes only the
    // modifiers listed in ORDER.
    myAccessType = list == null ? null : list.getExplicitAccessType();
    for (ModifierType modifier : ModifierType.values()) {
      if (list != null && list.hasExplicitModifier(modifier)) myModifiers.add(modifier);
    }
  }

  public void overrideModifier(@NotNull ModifierType modifier, boolean value) {
    if (value) {
      myModifiers.add(modifier);
    }
    else {
      myModifiers.remove(modifier);
    }
  }

  public AccessType getAccessType() {
    return myAccessType;
  }

  public void overrideAccessType(@NotNull AccessType accessType) {
    myAccessType = accessType;
  }

  public void removeAccessModifier() {
    myAccessType = null;
  }

  /** Makes the declaration private by a `#` name instead of a `private` modifier. */
  public void setForcePrivateSharp(boolean forcePrivateSharp) {
    myForcePrivateSharp = forcePrivateSharp;
  }

  /** Drops what the list held beyond the modifiers, such as decorators, when {@link #applyTo} writes the modifiers. */
  public void removeOriginalAttributes() {
    myRemoveOriginalAttributes = true;
  }

  /** The modifiers as code, such as `export private static`. */
  public @NotNull String getText() {
    List<String> words = new ArrayList<>();
    for (ModifierType modifier : ORDER) {
      // The access keyword goes where `static` would stand, whether or not `static` is set.
      // Package-local has no keyword. With export, static and private access this gives "export
      // private static".
      if (modifier == ModifierType.STATIC && myAccessType != null && myAccessType != AccessType.PACKAGE_LOCAL) {
        words.add(myAccessType.name().toLowerCase(Locale.ROOT));
      }
      if (myModifiers.contains(modifier)) words.add(modifier.name().toLowerCase(Locale.ROOT));
    }
    return String.join(" ", words);
  }

  /**
   * Puts these modifiers in place of the attribute list of [owner]; with [changeSharpness], its name
   * also gains a `#` when private by name is forced (no `private` modifier then), or loses one when it
   * is made other than private.
   */
  public void applyTo(@NotNull JSAttributeListOwner owner, boolean changeSharpness) {
    // A `#` name replaces the `private` keyword, so the access keyword is dropped before writing.
    if (changeSharpness && myForcePrivateSharp) myAccessType = null;
    applyTo(owner);
    // An owner with no name keeps its name unchanged.
    if (!changeSharpness || !(owner instanceof PsiNamedElement named) || named.getName() == null) return;
    String name = named.getName();
    if (myForcePrivateSharp && !name.startsWith("#")) {
      named.setName("#" + name);
    }
    else if (!myForcePrivateSharp && name.startsWith("#") && myAccessType != null && myAccessType != AccessType.PRIVATE) {
      named.setName(name.substring(1));
    }
  }

  /** Puts these modifiers in place of the attribute list of [owner]. */
  public void applyTo(@NotNull JSAttributeListOwner owner) {
    JSAttributeList list = owner.getAttributeList();
    PsiElement newList = JSChangeUtil.createAttributeList(getText(), owner);
    if (list != null) {
      if (!myRemoveOriginalAttributes) {
        // The old list's children go, in order, before the new list's first child. They are
        // appended when the new list is empty.
        PsiElement anchor = newList.getFirstChild();
        for (PsiElement child : list.getChildren()) {
          if (anchor != null) newList.addBefore(child, anchor);
          else newList.add(child);
        }
      }
      list.replace(newList);
    }
    else {
      // With no list to replace, the new one becomes the owner's first child.
      owner.addBefore(newList, owner.getFirstChild());
    }
  }
}
