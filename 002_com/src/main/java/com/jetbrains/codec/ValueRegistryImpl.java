/*
 * Keeps a value type and an int tag in final fields, and reports the type through getValueType.
 */
package com.jetbrains.codec;

class ValueRegistryImpl implements ValueRegistry {
  private final Class<?> valueType;
  private final int tag;

  ValueRegistryImpl(Class<?> valueType, int tag, long hint) {
    this.valueType = valueType;
    this.tag = tag;
  }

  @Override
  public Class<?> getValueType() {
    return valueType;
  }
}
