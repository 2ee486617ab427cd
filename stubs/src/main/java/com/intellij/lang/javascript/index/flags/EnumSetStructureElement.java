// Stand-in for the JavaScript language core: a set of enum constants packed as one bit a constant.
package com.intellij.lang.javascript.index.flags;

import java.util.EnumSet;

public final class EnumSetStructureElement<E extends Enum<E>> extends FlagsStructureElement<EnumSet<E>> {
  private final Class<E> myEnumClass;

  public EnumSetStructureElement(Class<E> enumClass) {
    myEnumClass = enumClass;
  }

  @Override
  public int getSize() {
    return myEnumClass.getEnumConstants().length;
  }

  @Override
  public int toBits(EnumSet<E> value) {
    int bits = 0;
    for (E e : value) bits |= 1 << e.ordinal();
    return bits;
  }

  @Override
  public EnumSet<E> fromBits(int bits) {
    EnumSet<E> set = EnumSet.noneOf(myEnumClass);
    for (E e : myEnumClass.getEnumConstants()) {
      if ((bits & (1 << e.ordinal())) != 0) set.add(e);
    }
    return set;
  }
}
