// Stand-in for the JavaScript language core: an enum constant packed by its ordinal.
package com.intellij.lang.javascript.index.flags;

public class EnumStructureElement<E extends Enum<E>> extends FlagsStructureElement<E> {
  protected final E[] myValues;

  public EnumStructureElement(Class<E> enumClass) {
    myValues = enumClass.getEnumConstants();
  }

  protected int valueCount() {
    return myValues.length;
  }

  @Override
  public int getSize() {
    return Math.max(1, 32 - Integer.numberOfLeadingZeros(valueCount() - 1));
  }

  @Override
  public int toBits(E value) {
    return value.ordinal();
  }

  @Override
  public E fromBits(int bits) {
    return myValues[bits];
  }
}
