// Stand-in for the host platform: the user data of program elements and syntax nodes, kept while they are.
package com.intellij.psi;

import com.intellij.openapi.util.Key;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class UserData {
  /**
   * Equal holders share data; platform data is per object.
   */
  private static final Map<Object, Map<Key<?>, Object>> DATA = Collections.synchronizedMap(new WeakHashMap<>());

  private UserData() {
  }

  @SuppressWarnings("unchecked")
  public static <T> T get(Object holder, Key<T> key) {
    Map<Key<?>, Object> data = DATA.get(holder);
    return data == null ? null : (T)data.get(key);
  }

  public static <T> void put(Object holder, Key<T> key, T value) {
    synchronized (DATA) {
      Map<Key<?>, Object> data = DATA.computeIfAbsent(holder, h -> new HashMap<>());
      if (value == null) data.remove(key); else data.put(key, value);
    }
  }
}
