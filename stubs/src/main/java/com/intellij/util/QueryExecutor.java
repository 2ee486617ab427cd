// Stand-in for the host platform: an executor of a search; it hands each result to the consumer, false when it stopped.
package com.intellij.util;

public interface QueryExecutor<Result, Param> {
  boolean execute(Param queryParameters, Processor<? super Result> consumer);
}
