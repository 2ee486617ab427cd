// Stand-in for the host platform: values cached on a holder, one per provider class, computed again
// when a modification tracker they depend on has moved.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.UserDataHolder;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CachedValuesManager {
  private static final CachedValuesManager INSTANCE = new CachedValuesManager();
  private static final Map<Class<?>, Key<Cached<?>>> KEYS = new ConcurrentHashMap<>();

  private record Cached<T>(T value, Object[] dependencies, long[] stamps) {
  }

  public static CachedValuesManager getManager(Project project) {
    return INSTANCE;
  }

  /** The value of [provider] cached on [file]. */
  public static <T> T getCachedValue(com.intellij.psi.PsiFile file, CachedValueProvider<T> provider) {
    return getManager(file.getProject()).getCachedValue((UserDataHolder)file, provider);
  }

  /** The value of [provider] cached on [element]. */
  public static <T> T getCachedValue(com.intellij.psi.PsiElement element, CachedValueProvider<T> provider) {
    return getManager(element.getProject()).getCachedValue((UserDataHolder)element, provider);
  }

  @SuppressWarnings("unchecked")
  public <T> T getCachedValue(UserDataHolder holder, CachedValueProvider<T> provider) {
    Key<Cached<?>> key = KEYS.computeIfAbsent(provider.getClass(), c -> Key.create("cached value of " + c.getName()));
    Cached<T> cached = (Cached<T>)holder.getUserData(key);
    // No dependencies give equal empty stamps, so the value is kept for good; IntelliJ reports
    // that as an error.
    if (cached != null && Arrays.equals(cached.stamps(), stamps(cached.dependencies()))) return cached.value();
    CachedValueProvider.Result<T> result = provider.compute();
    Object[] dependencies = result.getDependencyItems();
    holder.putUserData(key, new Cached<>(result.getValue(), dependencies, stamps(dependencies)));
    return result.getValue();
  }

  /** The value of [provider] cached on [element] under [key]. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T> T getCachedValue(com.intellij.psi.PsiElement element, Key<CachedValue<T>> key, CachedValueProvider<T> provider) {
    Cached<T> cached = (Cached<T>)element.getUserData((Key)key);
    if (cached != null && Arrays.equals(cached.stamps(), stamps(cached.dependencies()))) return cached.value();
    CachedValueProvider.Result<T> result = provider.compute();
    element.putUserData((Key)key, new Cached<>(result.getValue(), result.getDependencyItems(), stamps(result.getDependencyItems())));
    return result.getValue();
  }

  /** The value of [provider] cached on [holder] under [key]; [trackValue] asks the host to check the value, which it does not here. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T> T getCachedValue(UserDataHolder holder, Key<CachedValue<T>> key, CachedValueProvider<T> provider, boolean trackValue) {
    Cached<T> cached = (Cached<T>)holder.getUserData((Key)key);
    if (cached != null && Arrays.equals(cached.stamps(), stamps(cached.dependencies()))) return cached.value();
    CachedValueProvider.Result<T> result = provider.compute();
    holder.putUserData((Key)key, new Cached<>(result.getValue(), result.getDependencyItems(), stamps(result.getDependencyItems())));
    return result.getValue();
  }

  /** A value of [provider] kept apart from any holder; [trackValue] asks the host to check the value, which it does not here. */
  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) {
    return new CachedValue<>() {
      private final UserDataHolder myHolder = new com.intellij.openapi.util.UserDataHolderBase();
      private final Key<CachedValue<T>> myKey = Key.create("cached value");

      @Override
      public T getValue() {
        return getCachedValue(myHolder, myKey, provider, trackValue);
      }
    };
  }

  private static long[] stamps(Object[] dependencies) {
    // Only trackers count here: any other dependency stamps 0 and never expires the value, while
    // IntelliJ also tracks PSI, documents and files.
    return Arrays.stream(dependencies).mapToLong(d -> d instanceof ModificationTracker t ? t.getModificationCount() : 0).toArray();
  }

  /** The value of [provider] for [parameter], cached on [holder] under [key] (one value a key, whatever the parameter). */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T, P> T getParameterizedCachedValue(UserDataHolder holder, Key<ParameterizedCachedValue<T, P>> key,
                                               ParameterizedCachedValueProvider<T, P> provider, boolean trackValue, P parameter) {
    return (T)getCachedValue(holder, (Key)key, (CachedValueProvider<T>)() -> provider.compute(parameter), trackValue);
  }
}
