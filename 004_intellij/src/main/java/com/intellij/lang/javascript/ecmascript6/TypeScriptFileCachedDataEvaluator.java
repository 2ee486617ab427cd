package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.index.JSFileCachedDataEvaluator;
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData;

import org.jetbrains.annotations.NotNull;

/**
 * Works out what the stub of a TypeScript file keeps about the whole file.
 */
public class TypeScriptFileCachedDataEvaluator extends JSFileCachedDataEvaluator {
  /**
   * The JavaScript evaluator is used unchanged; [outCachedData] is handed to it as is.
   */
  public TypeScriptFileCachedDataEvaluator(@NotNull JSFileCachedData outCachedData) {
    super(outCachedData);
  }
}
