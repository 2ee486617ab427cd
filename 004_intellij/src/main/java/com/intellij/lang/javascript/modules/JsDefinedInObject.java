/*
 * Tells whether a name is on fixed lists of property and method names: a base list, an ECMAScript
 * 5 list and an ECMAScript 6 list. Each list is a HashSet built once in a static field when the
 * class loads and only read afterwards, so all callers share the same three sets.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.lang.javascript.DialectOptionHolder;

import java.util.HashSet;
import java.util.Set;

public final class JsDefinedInObject {
  private final static JS JS = new JS();
  private final static JS5 JS5 = new JS5();
  private final static JS6 JS6 = new JS6();

  public static boolean isPredefined(final String name, final DialectOptionHolder dialect) {
    // The ES6 list is consulted only when a dialect is given and isECMA6 is set; a null dialect
    // checks just the first two lists. Matching is exact and case-sensitive, and a null name
    // matches nothing.
    if (dialect != null && dialect.isECMA6) {
      return JS.contains(name) || JS5.contains(name) || JS6.contains(name);
    }
    return JS.contains(name) || JS5.contains(name);
  }

  private static class JS {
    private final Set<String> mySet;

    JS() {
      mySet = new HashSet<>();
      mySet.add("prototype");
      mySet.add("constructor");
      mySet.add("length");

      mySet.add("toLocaleString");
      mySet.add("toString");
      mySet.add("toSource");

      mySet.add("watch");
      mySet.add("unwatch");

      mySet.add("hasOwnProperty");
      mySet.add("isPrototypeOf");
      mySet.add("propertyIsEnumerable");
      mySet.add("valueOf");
    }

    public boolean contains(final String name) {
      return mySet.contains(name);
    }
  }

  private static class JS5 {
    private final Set<String> mySet;

    JS5() {
      mySet = new HashSet<>();
      mySet.add("isExtensible");
      mySet.add("preventExtensions");
      mySet.add("getOwnPropertyDescriptor");
      mySet.add("defineProperty");
      mySet.add("defineProperties");
      mySet.add("keys");
      mySet.add("getOwnPropertyNames");
      mySet.add("create");
      mySet.add("getPrototypeOf");
      mySet.add("seal");
      mySet.add("isSealed");
      mySet.add("freeze");
      mySet.add("isFrozen");
    }

    public boolean contains(final String name) {
      return mySet.contains(name);
    }
  }

  private static class JS6 {
    private final Set<String> mySet;

    JS6() {
      mySet = new HashSet<>();
      // Example: "assign" counts as predefined for an ES6 dialect, but not for a null or non-ES6
      // dialect.
      mySet.add("assign");
      mySet.add("getOwnPropertySymbols");
      mySet.add("is");
    }

    public boolean contains(final String name) {
      return mySet.contains(name);
    }
  }
}
