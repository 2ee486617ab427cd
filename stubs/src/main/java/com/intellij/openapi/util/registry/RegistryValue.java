// Stand-in for the host platform: one registry key; its value is the system property of that name, else the default a descriptor's registryKey or the platform declares.
package com.intellij.openapi.util.registry;

import launcher.Extension;
import launcher.Host;

import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RegistryValue {
  private static final Map<String, List<RegistryValueListener>> LISTENERS = new ConcurrentHashMap<>();
  /** The keys that the platform itself declares, with their defaults. */
  private static final Map<String, String> PLATFORM_KEYS = Map.of(
    "ide.completion.variant.limit", "500",
    "ide.tooltip.showAllSeverities", "false");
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
    if (PLATFORM_KEYS.containsKey(myKey)) return PLATFORM_KEYS.get(myKey);
    throw new MissingResourceException("Registry key " + myKey + " is not defined", Registry.class.getName(), myKey);
  }

  /** Sets the value until {@code parent} is disposed, then restores the earlier one. */
  public void setValue(String value, com.intellij.openapi.Disposable parent) {
    String previous = System.getProperty(myKey);
    System.setProperty(myKey, value);
    fireChanged();
    com.intellij.openapi.util.Disposer.register(parent, () -> {
      if (previous == null) System.clearProperty(myKey);
      else System.setProperty(myKey, previous);
      fireChanged();
    });
  }

  /** Tells {@code listener} of each later change of this key until {@code parent} is disposed. */
  public void addListener(RegistryValueListener listener, com.intellij.openapi.Disposable parent) {
    List<RegistryValueListener> listeners = LISTENERS.computeIfAbsent(myKey, k -> new CopyOnWriteArrayList<>());
    listeners.add(listener);
    com.intellij.openapi.util.Disposer.register(parent, () -> listeners.remove(listener));
  }

  /** Tells {@code listener} of each later change of this key until {@code scope} ends. */
  public void addListener(RegistryValueListener listener, kotlinx.coroutines.CoroutineScope scope) {
    List<RegistryValueListener> listeners = LISTENERS.computeIfAbsent(myKey, k -> new CopyOnWriteArrayList<>());
    listeners.add(listener);
    kotlinx.coroutines.Job job = scope.getCoroutineContext().get(kotlinx.coroutines.Job.Key);
    if (job != null) job.invokeOnCompletion(e -> { listeners.remove(listener); return kotlin.Unit.INSTANCE; });
  }

  /**
   * Only afterValueChanged is called; the platform calls beforeValueChanged on each listener
   * first.
   */
  private void fireChanged() {
    for (RegistryValueListener listener : LISTENERS.getOrDefault(myKey, List.of())) listener.afterValueChanged(this);
  }

  /** Of a key with options ("a|b*|c"): the option marked with `*` as selected, without the mark; else the whole value. */
  public String getSelectedOption() {
    for (String option : asString().split("\\|")) {
      if (option.endsWith("*")) return option.substring(0, option.length() - 1);
    }
    return asString();
  }

  public boolean asBoolean() { return Boolean.parseBoolean(asString().trim()); }

  public int asInteger() { return Integer.parseInt(asString().trim()); }
}
