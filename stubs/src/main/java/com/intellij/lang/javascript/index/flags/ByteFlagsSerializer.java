// Stand-in for the JavaScript language core: reads and writes a flags structure packed into one byte.
package com.intellij.lang.javascript.index.flags;

public final class ByteFlagsSerializer {
  public static final ByteFlagsSerializer INSTANCE = new ByteFlagsSerializer();

  public <T> Object readValue(FlagsStructure structure, FlagsStructureElement<T> element, byte flags) {
    return structure.read(element, flags & 0xFF);
  }

  public <T> byte writeValue(FlagsStructure structure, FlagsStructureElement<T> element, T value, byte flags) {
    return (byte)structure.write(flags & 0xFF, element, value);
  }
}
