package com.intellij.lang.javascript.completion;

/**
 * Rank of a completion item, lowest first: the declaration order agrees with the priority value, so
 * {@link #compareTo} and {@link #getPriorityValue()} order alike. Items of one priority are ranked
 * by their proximity value.
 */
public enum JSLookupPriority {
  LOWEST_PRIORITY(0),
  TOP_LEVEL_SYMBOLS_FROM_OTHER_FILES(1),
  NESTING_LEVEL_REST(2),
  KEYWORDS_PRIORITY(3),
  RELEVANT_NO_SMARTNESS_PRIORITY(4),
  RELEVANT_SMARTNESS_PRIORITY(5),
  NESTING_LEVEL_1(6),
  // Quoted or bracketed names rank with the closest scope, but after its plain names.
  LOCAL_SCOPE_MAX_PRIORITY_EXOTIC(7, -1),
  /**
   * Declared after the exotic level, which shares its value 7, so enum order also ranks the exotic
   * one lower.
   */
  NESTING_LEVEL_0(7),
  NEIGHBOUR_REFERENCES_PRIORITY(8),
  SMART_PRIORITY(9),
  MAX_PRIORITY(10);

  private final int myPriorityValue;
  private final int myProximityValue;

  /**
   * Proximity 0 for every level but the exotic one, which alone ranks below the others of its
   * value.
   */
  JSLookupPriority(int priorityValue) {
    this(priorityValue, 0);
  }

  JSLookupPriority(int priorityValue, int proximityValue) {
    myPriorityValue = priorityValue;
    myProximityValue = proximityValue;
  }

  public int getPriorityValue() {
    return myPriorityValue;
  }

  public int getProximityValue() {
    return myProximityValue;
  }

  /** Members of the closest scope get level 0, the next one level 1, and all further ones the rest level. */
  public static JSLookupPriority getNestingLevelPriority(int nestingLevel) {
    // Negative levels also fall to the default and rank as NESTING_LEVEL_REST.
    return switch (nestingLevel) {
      case 0 -> NESTING_LEVEL_0;
      case 1 -> NESTING_LEVEL_1;
      default -> NESTING_LEVEL_REST;
    };
  }
}
