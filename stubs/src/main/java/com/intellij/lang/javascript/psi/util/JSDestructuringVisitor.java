// Stand-in for the JavaScript language core: what a destructuring walk descends into.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.JSElementTypesImpl;
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a token set here; the JavaScript plug-in's class of this name is a visitor over
 * destructuring patterns.
 */
public final class JSDestructuringVisitor {
  public static final TokenSet VAR_AND_CONTAINERS = union();

  private static TokenSet union() {
    List<IElementType> types = new ArrayList<>(List.of(JSExtendedLanguagesTokenSetProvider.VARIABLES.getTypes()));
    types.addAll(List.of(JSExtendedLanguagesTokenSetProvider.DESTRUCTURING_ELEMENTS.getTypes()));
    types.add(JSElementTypesImpl.DESTRUCTURING_OBJECT);
    types.add(JSElementTypesImpl.DESTRUCTURING_ARRAY);
    types.add(JSElementTypesImpl.DESTRUCTURING_ARRAY_REST);
    return TokenSet.create(types.toArray(IElementType[]::new));
  }
}
