package com.intellij.ide.s.M.s;

import com.intellij.ide.s.M.C;
import com.intellij.ide.s.M.so;
import com.intellij.ide.s.Z;
import com.intellij.ide.s.v;

/** The base of the handler registries: the client, target, descriptor and options they serve. */
public abstract class S {
  private final v client;
  private final Z target;
  private final C descriptor;
  private final so options;

  /**
   * The key comes split into 16 + 16 + 32 bits, spread among the other arguments.
   */
  public S(v client, short keyHigh, short keyMiddle, Z target, int keyLow, C descriptor, so options) {
    this.client = client;
    this.target = target;
    this.descriptor = descriptor;
    this.options = options;
  }

  /**
   * Public and abstract, so every registry must implement it.
   */
  public abstract void N(long key);
}
