// Stand-in for the host platform: a named boolean setting with its default.
package com.intellij.util.config;

public class BooleanProperty {
  private final String myName;
  private final boolean myDefault;

  public BooleanProperty(String name, boolean defaultValue) {
    myName = name;
    myDefault = defaultValue;
  }

  public String getName() { return myName; }

  public boolean getDefault() { return myDefault; }
}
