// Stand-in for the host platform: where a data provider puts the data of a context, each under its key.
package com.intellij.openapi.actionSystem;

import java.util.function.Supplier;

public interface DataSink {
  <T> void set(DataKey<T> key, T data);

  /** Puts the data that [supplier] gives once it is asked for. */
  <T> void lazy(DataKey<T> key, Supplier<? extends T> supplier);

  /** Puts that there is no data under [key], before any other provider gives some. */
  <T> void lazyNull(DataKey<T> key);
}
