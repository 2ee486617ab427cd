// Stand-in for the host platform: one registry key; its value is the system property of that name, else the default a descriptor's registryKey declares.
package com.intellij.openapi.util.registry;

import launcher.Extension;
import launcher.Host;

import java.util.List;
import java.util.MissingResourceException;

public final class RegistryValue {
  private final String myKey;

  RegistryValue(String key) { myKey = key; }

  public String getKey() { return myKey; }

  public String asString() {
    String value = System.getProperty(myKey);
    if (value != null) return value;
    List<Extension> keys = Host.INSTANCE.getExtensions().get("com.intellij.registryKey");
    if (keys != null) {
      for (Extension e : keys) {
        if (myKey.equals(e.getAttributes().get("key"))) return e.getAttributes().getOrDefault("defaultValue", "");
      }
    }
    throw new MissingResourceException("Registry key " + myKey + " is not defined", Registry.class.getName(), myKey);
  }

  /** Sets the value until {@code parent} is disposed, then restores the earlier one. */
  public void setValue(String value, com.intellij.openapi.Disposable parent) {
    String previous = System.getProperty(myKey);
    System.setProperty(myKey, value);
    com.intellij.openapi.util.Disposer.register(parent, () -> {
      if (previous == null) System.clearProperty(myKey);
      else System.setProperty(myKey, previous);
    });
  }

  public boolean asBoolean() { return Boolean.parseBoolean(asString().trim()); }

  public int asInteger() { return Integer.parseInt(asString().trim()); }
}
