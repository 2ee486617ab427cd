// Stand-in for the JavaScript language core: a flag of one bit.
package com.intellij.lang.javascript.index.flags;

public final class BooleanStructureElement extends FlagsStructureElement<Boolean> {
  @Override
  public int getSize() {
    return 1;
  }

  @Override
  public int toBits(Boolean value) {
    return value ? 1 : 0;
  }

  @Override
  public Boolean fromBits(int bits) {
    return bits != 0;
  }
}
