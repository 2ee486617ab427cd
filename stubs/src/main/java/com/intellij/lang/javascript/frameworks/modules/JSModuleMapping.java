// Stand-in for the JavaScript language core: one target of a package.json "exports"/"imports" entry,
// with the conditions ("import", "require", "types", ...) under which it applies.
package com.intellij.lang.javascript.frameworks.modules;

import java.util.List;
import java.util.Locale;

public final class JSModuleMapping {
  public enum Condition { IMPORT, REQUIRE, TYPES, DEFAULT, NODE, BROWSER, DEVELOPMENT, PRODUCTION, MODULE }

  private final String myMapping;
  private final List<Condition> myConditions;

  public JSModuleMapping(String mapping) { this(mapping, List.of()); }

  public JSModuleMapping(String mapping, List<Condition> conditions) {
    myMapping = mapping;
    myConditions = List.copyOf(conditions);
  }

  /** The condition a key of a conditional export names, or null when it is no known condition. */
  public static Condition getCondition(String key) {
    try {
      return Condition.valueOf(key.toUpperCase(Locale.ROOT));
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }

  public String getMapping() { return myMapping; }

  public List<Condition> getConditions() { return myConditions; }

  @Override
  public String toString() { return myMapping + (myConditions.isEmpty() ? "" : " " + myConditions); }

  /** This target with [mapping] as its path, under the same conditions. */
  public JSModuleMapping copyWithNewValue(String mapping) {
    return new JSModuleMapping(mapping, myConditions);
  }
}
