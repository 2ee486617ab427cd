// Stand-in for the host platform: the key of an inspection in the inspection profile, one a short name.
package com.intellij.codeInsight.daemon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HighlightDisplayKey {
  private static final Map<String, HighlightDisplayKey> KEYS = new ConcurrentHashMap<>();
  private final String myId;

  private HighlightDisplayKey(String id) {
    myId = id;
  }

  /** The key of the inspection named [shortName]; each inspection that is asked for has one here. */
  public static HighlightDisplayKey find(String shortName) {
    // Unregistered names give null in the platform.
    return KEYS.computeIfAbsent(shortName, HighlightDisplayKey::new);
  }

  public String getID() {
    return myId;
  }

  @Override
  public String toString() {
    return myId;
  }
}
