// Stand-in for the JavaScript language core: one value packed into some bits of a stub's int flags.
package com.intellij.lang.javascript.index.flags;

public abstract class FlagsStructureElement<T> {
  /** The number of bits the value takes. */
  public abstract int getSize();

  public abstract int toBits(T value);

  public abstract T fromBits(int bits);
}
