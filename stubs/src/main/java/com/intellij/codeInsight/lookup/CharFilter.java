// Stand-in for the host platform: decides what a typed character does to the open completion list.
package com.intellij.codeInsight.lookup;

public abstract class CharFilter {
  public enum Result { ADD_TO_PREFIX, SELECT_ITEM_AND_FINISH_LOOKUP, HIDE_LOOKUP }
}
