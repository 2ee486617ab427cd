// Stand-in for the host platform: a set of element types.
package com.intellij.psi.tree;

import java.util.Set;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet(Set.of());
  private final Set<IElementType> myTypes;

  private TokenSet(Set<IElementType> types) {
    myTypes = types;
  }

  /**
   * Set.of throws IllegalArgumentException when a type is passed twice; the platform's
   * TokenSet.create accepts repeated types.
   */
  public static TokenSet create(IElementType... types) {
    return new TokenSet(Set.of(types));
  }

  public boolean contains(IElementType type) {
    return type != null && myTypes.contains(type);
  }

  public IElementType[] getTypes() {
    return myTypes.toArray(new IElementType[0]);
  }

  /** The types of [a] that are not in [b]. */
  public static TokenSet andNot(TokenSet a, TokenSet b) {
    Set<IElementType> types = new java.util.HashSet<>(a.myTypes);
    types.removeAll(b.myTypes);
    return new TokenSet(Set.copyOf(types));
  }

  public static TokenSet orSet(TokenSet... sets) {
    Set<IElementType> types = new java.util.HashSet<>();
    for (TokenSet set : sets) types.addAll(set.myTypes);
    return new TokenSet(Set.copyOf(types));
  }
}
