// Stand-in for the JavaScript language core: counts of the type-evaluation answers, kept while collection is on.
// The built-in evaluator of the stand-in language core evaluates no types, so it counts none.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.openapi.components.Service;
import java.util.concurrent.atomic.AtomicInteger;

@Service
public final class JSEvaluationStatisticsCollector {
  private final AtomicInteger myResponseReceived = new AtomicInteger();
  private final AtomicInteger myResponseGotFromCache = new AtomicInteger();

  public static final class State {
    public static volatile boolean isEnabled;
  }

  public void responseReceived() {
    myResponseReceived.incrementAndGet();
  }

  public void responseGotFromCache() {
    myResponseGotFromCache.incrementAndGet();
  }

  public int getResponseReceivedCount() {
    return myResponseReceived.get();
  }

  public int getResponseGotFromCacheCount() {
    return myResponseGotFromCache.get();
  }

  public int getEvaluatedTypeCount() {
    return 0;
  }
}
