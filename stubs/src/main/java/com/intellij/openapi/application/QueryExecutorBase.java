// Stand-in for the host platform: a search executor that hands every result on; the read action that it may ask
// for just runs.
package com.intellij.openapi.application;

import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

public abstract class QueryExecutorBase<Result, Params> implements QueryExecutor<Result, Params> {
  protected QueryExecutorBase(boolean requireReadAction) {
  }

  protected QueryExecutorBase() {
    this(false);
  }

  public abstract void processQuery(Params queryParameters, Processor<? super Result> consumer);

  @Override
  public final boolean execute(Params queryParameters, Processor<? super Result> consumer) {
    boolean[] going = {true};
    processQuery(queryParameters, result -> going[0] = going[0] && consumer.process(result));
    return going[0];
  }
}
