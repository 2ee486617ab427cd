// Stand-in for the host's diagram support: one level of detail a diagram can show, by name.
package com.intellij.diagram;

import java.util.function.Supplier;

public class VisibilityLevel {
  private final String myName;
  private final Supplier<String> myDisplayName;

  public VisibilityLevel(String name, Supplier<String> displayName) {
    myName = name;
    myDisplayName = displayName;
  }

  public String getName() {
    return myName;
  }

  public String getDisplayName() {
    return myDisplayName.get();
  }
}
