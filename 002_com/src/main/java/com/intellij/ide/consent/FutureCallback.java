package com.intellij.ide.consent;

import java.util.concurrent.CompletableFuture;

/**
 * The future is a raw type, so its result reaches callers as Object.
 */
public class FutureCallback {
  private final CompletableFuture completableFuture;

  public FutureCallback(CompletableFuture completableFuture, long key) {
    this.completableFuture = completableFuture;
  }
}
