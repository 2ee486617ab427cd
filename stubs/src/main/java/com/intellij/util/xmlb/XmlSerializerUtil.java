// Stand-in for the host platform: copies saved settings between beans.
package com.intellij.util.xmlb;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class XmlSerializerUtil {
  private XmlSerializerUtil() {
  }

  /** Copies the public, non-static, non-final fields of [from] into [to]. */
  public static <T> void copyBean(T from, T to) {
    // Getter and setter properties are not copied, unlike the platform.
    for (Field field : from.getClass().getFields()) {
      int modifiers = field.getModifiers();
      if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) continue;
      try {
        field.set(to, field.get(from));
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
