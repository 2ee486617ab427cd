// Stand-in for the host platform: a completion item with a priority, a group and an explicit proximity.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;

public final class PrioritizedLookupElement<T extends LookupElement> extends LookupElementDecorator<T> {
  private final double myPriority;
  private final int myGrouping;
  private final int myExplicitProximity;

  private PrioritizedLookupElement(T delegate, double priority, int grouping, int explicitProximity) {
    super(delegate);
    myPriority = priority;
    myGrouping = grouping;
    myExplicitProximity = explicitProximity;
  }

  public double getPriority() {
    return myPriority;
  }

  public int getGrouping() {
    return myGrouping;
  }

  public int getExplicitProximity() {
    return myExplicitProximity;
  }

  /** An item already prioritized is wrapped anew around its delegate, keeping the values not given. */
  private static LookupElement wrap(LookupElement element, Double priority, Integer grouping, Integer proximity) {
    LookupElement delegate = element;
    double p = 0;
    int g = 0, x = 0;
    // Only a directly prioritized item is found; the platform also finds one under other
    // decorators.
    if (element instanceof PrioritizedLookupElement<?> prioritized) {
      delegate = prioritized.getDelegate();
      p = prioritized.myPriority;
      g = prioritized.myGrouping;
      x = prioritized.myExplicitProximity;
    }
    return new PrioritizedLookupElement<>(delegate, priority != null ? priority : p, grouping != null ? grouping : g,
                                          proximity != null ? proximity : x);
  }

  public static LookupElement withPriority(LookupElement element, double priority) {
    return wrap(element, priority, null, null);
  }

  public static LookupElement withGrouping(LookupElement element, int grouping) {
    return wrap(element, null, grouping, null);
  }

  public static LookupElement withExplicitProximity(LookupElement element, int explicitProximity) {
    return wrap(element, null, null, explicitProximity);
  }
}
