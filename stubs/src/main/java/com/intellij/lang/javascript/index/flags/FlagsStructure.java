// Stand-in for the JavaScript language core: the layout of a stub's int flags. A structure made on a
// parent keeps the parent's elements where they are and lays its own after them.
package com.intellij.lang.javascript.index.flags;

import java.util.IdentityHashMap;
import java.util.Map;

public final class FlagsStructure {
  private final Map<FlagsStructureElement<?>, Integer> myOffsets = new IdentityHashMap<>();
  private final int mySize;

  public FlagsStructure(FlagsStructureElement<?>... elements) {
    this(null, elements);
  }

  public FlagsStructure(FlagsStructure parent, FlagsStructureElement<?>... elements) {
    int offset = 0;
    if (parent != null) {
      myOffsets.putAll(parent.myOffsets);
      offset = parent.mySize;
    }
    for (FlagsStructureElement<?> element : elements) {
      myOffsets.put(element, offset);
      offset += element.getSize();
    }
    if (offset > 32) throw new IllegalArgumentException("The flags take " + offset + " bits, more than an int holds");
    mySize = offset;
  }

  private int offsetOf(FlagsStructureElement<?> element) {
    Integer offset = myOffsets.get(element);
    if (offset == null) throw new IllegalArgumentException("The element is not part of this flags structure");
    return offset;
  }

  private static int mask(FlagsStructureElement<?> element) {
    return element.getSize() == 32 ? -1 : (1 << element.getSize()) - 1;
  }

  public <T> int write(int flags, FlagsStructureElement<T> element, T value) {
    int offset = offsetOf(element);
    int mask = mask(element);
    return (flags & ~(mask << offset)) | ((element.toBits(value) & mask) << offset);
  }

  public <T> T read(FlagsStructureElement<T> element, int flags) {
    return element.fromBits((flags >>> offsetOf(element)) & mask(element));
  }
}
