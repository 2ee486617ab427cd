// Stand-in for the host platform: ties values to the extensions of an extension point.
package com.intellij.openapi.extensions;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.concurrency.SynchronizedClearableLazy;

import java.util.function.Supplier;

public final class ExtensionPointUtil {
  private ExtensionPointUtil() {
  }

  /** Disposed when [extension] leaves [extensionPoint]; the extensions here stay, so it lives as long as the host. */
  public static <T> Disposable createExtensionDisposable(T extension, ExtensionPointName<T> extensionPoint) {
    return Disposer.newDisposable();
  }

  /** [lazyValue], dropped whenever the extensions of [extensionPoint] change. */
  public static <T> Supplier<T> dropLazyValueOnChange(SynchronizedClearableLazy<T> lazyValue, ExtensionPointName<?> extensionPoint,
                                                      Disposable parentDisposable) {
    extensionPoint.addChangeListener(lazyValue::drop, parentDisposable);
    return lazyValue;
  }

  /** [lazyValue], dropped whenever the extensions of [extensionPoint] change. */
  public static <T> com.intellij.openapi.util.ClearableLazyValue<T> dropLazyValueOnChange(
    com.intellij.openapi.util.ClearableLazyValue<T> lazyValue, ExtensionPointName<?> extensionPoint, Disposable parentDisposable) {
    extensionPoint.addChangeListener(lazyValue::drop, parentDisposable);
    return lazyValue;
  }
}
