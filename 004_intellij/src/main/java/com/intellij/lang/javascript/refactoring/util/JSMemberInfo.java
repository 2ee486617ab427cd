/*
 * Holds one member chosen for a move and its abstract flag, both fixed when built. The static
 * helper filters an array of these holders down to their static members.
 */
package com.intellij.lang.javascript.refactoring.util;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A class member that a refactoring moves, and whether it moves as an abstract declaration only.
 */
public class JSMemberInfo {
  private final JSAttributeListOwner myMember;
  private final boolean myToAbstract;

  public JSMemberInfo(@NotNull JSAttributeListOwner member, boolean toAbstract) {
    myMember = member;
    myToAbstract = toAbstract;
  }

  public @NotNull JSAttributeListOwner getMember() {
    return myMember;
  }

  public boolean isToAbstract() {
    return myToAbstract;
  }

  /** The static members among [infos]. */
  public static @NotNull List<JSAttributeListOwner> getStatics(JSMemberInfo @NotNull [] infos) {
    // Static members are kept in the order of infos, and a duplicated info shows up twice. An
    // empty array gives an empty list.
    List<JSAttributeListOwner> result = new ArrayList<>();
    for (JSMemberInfo info : infos) {
      // Only the static modifier decides this; the abstract flag plays no part.
      if (JSPsiImplUtils.hasModifier(info.getMember(), JSAttributeList.ModifierType.STATIC)) {
        result.add(info.getMember());
      }
    }
    return result;
  }
}
