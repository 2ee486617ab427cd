/*
 * Keeps the block engine passed to its constructor and hands back that same instance through
 * getEngine.
 */
package com.jetbrains.codeWithMe.digest.internal.crypto.core.padding;

import com.jetbrains.codeWithMe.digest.internal.crypto.core.engines.BlockEngine;

/** A padding scheme over a block engine. */
public class BlockEncoding {
  private final BlockEngine engine;

  public BlockEncoding(long key, BlockEngine engine) {
    this.engine = engine;
  }

  public BlockEngine getEngine() {
    return engine;
  }
}
