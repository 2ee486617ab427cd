package com.jetbrains.secure.core;

import com.jetbrains.secure.guard.internal.common.core.types.SecondDescriptorType;
import com.jetbrains.secure.guard.internal.common.core.types.ThirdDescriptorType;
import com.jetbrains.remote.reflect.RemoteCallChannel;

/**
 * Pairs a name with a type.
 */
public final class Descriptor {
  public static final Descriptor FIRST, SECOND, THIRD;
  static {
    // Unpacks the masked names; every chunk after the first is preceded by its length.
    final String fmt = "";
    final int fl = fmt.length();
    char cx = 14;
    final int mask = 11;
    final java.lang.String names[] = new java.lang.String[3];
    for (int i = -1, j = 0; ; j += 1) {
      i += 1;
      final char cs[] = fmt.substring(i, i + cx).toCharArray();
      for (int cc = 0; cc < cs.length; cc++) {
        switch (cc % 7) {
          case 1:
            cs[cc] ^= mask ^ 119;
            break;
          case 2:
            cs[cc] ^= mask ^ 25;
            break;
          case 3:
            cs[cc] ^= mask ^ 16;
            break;
          case 4:
            cs[cc] ^= mask ^ 76;
            break;
          case 5:
            cs[cc] ^= mask ^ 97;
            break;
          case 0:
            cs[cc] ^= mask ^ 44;
            break;
          default:
            cs[cc] ^= mask ^ 32;
            break;
        }
      }
      final java.lang.String decoded = new java.lang.String(cs).intern();
      names[j] = decoded;
      i += cx;
      if (i < fl) {
        cx = fmt.charAt(i);
      } else {
        break;
      }
    }
    FIRST = new Descriptor(names[0], RemoteCallChannel.class);
    SECOND = new Descriptor(names[1], SecondDescriptorType.class);
    THIRD = new Descriptor(names[2], ThirdDescriptorType.class);
  }

  private final String name;
  private final Class type;

  private Descriptor(final String name, final Class type) {
    this.name = name;
    this.type = type;
  }

  static String readName(final Descriptor descriptor)
      throws IllegalAccessException {
    return descriptor.name;
  }

  static Class readType(final Descriptor descriptor)
      throws IllegalAccessException {
    return descriptor.type;
  }
}
