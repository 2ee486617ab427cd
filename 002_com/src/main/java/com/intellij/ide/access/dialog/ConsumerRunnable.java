/*
 * Pairs a Consumer with a Runnable, both fixed at construction and never reassigned.
 */
package com.intellij.ide.access.dialog;

import java.util.function.Consumer;

public class ConsumerRunnable {
  private final Consumer consumer;
  private final Runnable runnable;

  public ConsumerRunnable(Consumer consumer, Runnable runnable) {
    this.consumer = consumer;
    this.runnable = runnable;
  }
}
