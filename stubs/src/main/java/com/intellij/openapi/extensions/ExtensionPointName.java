// Stand-in for the host platform: an extension point, whose extensions the launcher registered.
package com.intellij.openapi.extensions;

import launcher.Host;

import java.util.List;

public final class ExtensionPointName<T> {
  private final String name;
  private final java.util.function.BiFunction<java.util.Map<String, String>, Object, T> bean;

  public ExtensionPointName(String name) {
    this(name, null);
  }

  private ExtensionPointName(String name, java.util.function.BiFunction<java.util.Map<String, String>, Object, T> bean) {
    this.name = name;
    this.bean = bean;
  }

  /** An extension point of beans: [bean] makes one from a registration's attributes and the instance of the class it names. */
  public static <T> ExtensionPointName<T> create(String name, java.util.function.BiFunction<java.util.Map<String, String>, Object, T> bean) {
    return new ExtensionPointName<>(name, bean);
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public String getName() {
    return name;
  }

  /** The first extension that [predicate] accepts; an extension that fails on it is skipped. */
  public T findFirstSafe(java.util.function.Predicate<? super T> predicate) {
    for (T extension : getExtensionList()) {
      try {
        if (predicate.test(extension)) return extension;
      }
      catch (RuntimeException e) {
        com.intellij.openapi.diagnostic.Logger.getInstance(ExtensionPointName.class).warn(e);
      }
    }
    return null;
  }

  /** The first non-null result of [function] over the extensions; an extension that fails is skipped. */
  public <R> R computeSafeIfAny(java.util.function.Function<? super T, ? extends R> function) {
    for (T extension : getExtensionList()) {
      try {
        R result = function.apply(extension);
        if (result != null) return result;
      }
      catch (RuntimeException e) {
        com.intellij.openapi.diagnostic.Logger.getInstance(ExtensionPointName.class).warn(e);
      }
    }
    return null;
  }

  /** The launcher registers the extensions once, at start, so they never change and [listener] is not called. */
  public void addChangeListener(Runnable listener, com.intellij.openapi.Disposable parentDisposable) {
  }

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    if (bean != null) {
      List<T> beans = new java.util.ArrayList<>();
      // A point with no registrations gives an empty list here. The platform throws for an
      // unregistered point.
      for (launcher.Extension e : Host.INSTANCE.getExtensions().getOrDefault(name, new java.util.ArrayList<>())) {
        // Beans are made anew on each call. The platform caches them.
        if (e.getInstance() != null) beans.add(bean.apply(e.getAttributes(), e.getInstance()));
      }
      return beans;
    }
    return (List<T>)Host.INSTANCE.extensionInstances(name);
  }

  /** The extensions, as a list: the callers here only go through them. */
  public List<T> getExtensions() {
    return getExtensionList();
  }

  /** The extensions in [project]; the launcher registers them all at start, so the point is always there. */
  public List<T> getExtensionsIfPointIsRegistered(com.intellij.openapi.project.Project project) {
    return getExtensionList();
  }

  /** The registered extension of exactly [instanceOf], or null. */
  public <V extends T> V findExtension(Class<V> instanceOf) {
    for (T extension : getExtensionList()) {
      if (extension.getClass() == instanceOf) return instanceOf.cast(extension);
    }
    return null;
  }
}
