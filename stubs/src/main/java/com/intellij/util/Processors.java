// Stand-in for the host platform: processors made from others.
package com.intellij.util;

public final class Processors {
  private Processors() {
  }

  /** A processor that hands [processor] each item turned by [map]. */
  public static <T, R> Processor<T> map(Processor<? super R> processor, java.util.function.Function<? super T, ? extends R> map) {
    return item -> processor.process(map.apply(item));
  }

  /** A processor that adds each item to [collection], checking for cancellation first. */
  public static <T> Processor<T> cancelableCollectProcessor(java.util.Collection<T> collection) {
    return item -> {
      com.intellij.openapi.progress.ProgressManager.checkCanceled();
      collection.add(item);
      return true;
    };
  }
}
