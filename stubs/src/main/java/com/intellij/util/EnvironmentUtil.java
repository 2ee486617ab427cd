// Stand-in for the host platform: the environment the IDE passes to processes (the JVM's own).
package com.intellij.util;

import java.util.HashMap;
import java.util.Map;

public final class EnvironmentUtil {
  private static volatile Map<String, String> environment = Map.copyOf(System.getenv());

  private EnvironmentUtil() { }

  public static Map<String, String> getEnvironmentMap() { return environment; }

  public static String getValue(String name) { return environment.get(name); }

  /** What the host's shell-environment loader does: replaces the environment that processes get. */
  public static void setEnvironmentMap(Map<String, String> env) { environment = Map.copyOf(new HashMap<>(env)); }
}
