package com.intellij.lang.javascript.search;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the members that override or implement a class member: those of the same name in the
 * classes that extend or implement its class.
 */
public final class JSMembersSearch {
  private JSMembersSearch() {
  }

  /** The members named as [member] in the subclasses of its class: the direct ones, or with [deep] all of them. */
  public static @NotNull Query<JSPsiElementBase> searchOverridingMembers(@NotNull JSPsiElementBase member, boolean deep) {
    return () -> {
      JSClass jsClass = JSUtils.getMemberContainingClass(member);
      // A member outside a class gives no results. With [deep] false, only the direct subclasses
      // are searched.
      return jsClass == null ? List.of() : findMembers(member, JSClassSearch.searchClassInheritors(jsClass, deep).findAll());
    };
  }

  /** The members named as [member] in the classes that implement its class, with [deep] their subclasses too. */
  public static @NotNull Query<JSPsiElementBase> searchImplementingMembers(@NotNull JSPsiElementBase member, boolean deep) {
    return () -> {
      JSClass jsClass = JSUtils.getMemberContainingClass(member);
      // Implementing classes come from the interface's own file only, as JSClassSearch finds them.
      return jsClass == null ? List.of() : findMembers(member, JSClassSearch.searchInterfaceImplementations(jsClass, deep).findAll());
    };
  }

  private static List<JSPsiElementBase> findMembers(JSPsiElementBase member, Collection<JSClass> classes) {
    List<JSPsiElementBase> result = new ArrayList<>();
    String name = member.getName();
    // A nameless member matches nothing.
    if (name == null) return result;
    for (JSClass jsClass : classes) {
      // Matching is by name only, so any member of that name counts, whatever its kind or
      // signature.
      for (JSElement found : jsClass.findMembersByName(name)) {
        if (found instanceof JSPsiElementBase base) result.add(base);
      }
    }
    return result;
  }
}
