// Stand-in for the JavaScript language core: an enum constant or null, packed as 0 for null or ordinal + 1.
package com.intellij.lang.javascript.index.flags;

public final class NullableEnumStructureElement<E extends Enum<E>> extends EnumStructureElement<E> {
  public NullableEnumStructureElement(Class<E> enumClass) {
    super(enumClass);
  }

  @Override
  protected int valueCount() {
    return myValues.length + 1;
  }

  @Override
  public int toBits(E value) {
    return value == null ? 0 : value.ordinal() + 1;
  }

  @Override
  public E fromBits(int bits) {
    return bits == 0 ? null : myValues[bits - 1];
  }
}
