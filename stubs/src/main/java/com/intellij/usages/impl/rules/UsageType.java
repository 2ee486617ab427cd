// Stand-in for the host platform: a kind of usage, by which found usages are grouped.
package com.intellij.usages.impl.rules;

import java.util.function.Supplier;

public final class UsageType {
  private final Supplier<String> myName;

  public UsageType(Supplier<String> name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName.get();
  }
}
