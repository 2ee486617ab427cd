// Stand-in for the host platform: shared empty arrays.
package com.intellij.util;

public final class ArrayUtil {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  public static String[] toStringArray(java.util.Collection<String> collection) {
    return ArrayUtilRt.toStringArray(collection);
  }

  /** The elements of [array], then [element], in an array of [array]'s type. */
  public static <T> T[] append(T[] array, T element) {
    T[] result = java.util.Arrays.copyOf(array, array.length + 1);
    result[array.length] = element;
    return result;
  }

  /** The elements of [a], then those of [b], in an array of [a]'s type. */
  public static <T> T[] mergeArrays(T[] a, T[] b) {
    T[] result = java.util.Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, result, a.length, b.length);
    return result;
  }

  /** The index of [item] in [array], or -1. */
  public static <T> int find(T[] array, T item) {
    return java.util.Arrays.asList(array).indexOf(item);
  }

  /** The index of [item] in [array], or -1. */
  public static <T> int indexOf(T[] array, T item) {
    return find(array, item);
  }

  public static <T> boolean contains(T item, T[] items) {
    return java.util.Arrays.asList(items).contains(item);
  }

  private ArrayUtil() {
  }

  /** The last item of [array], or null when it is empty. */
  public static <T> T getLastElement(T[] array) {
    return array == null || array.length == 0 ? null : array[array.length - 1];
  }

  /** A copy of [array]. */
  public static <T> T[] copyOf(T[] array) {
    return array.clone();
  }

  /** Whether [array] is null or has no elements. */
  public static boolean isEmpty(Object[] array) {
    return array == null || array.length == 0;
  }

  /** The first item of [array], or null when it is empty. */
  public static <T> T getFirstElement(T[] array) {
    return array == null || array.length == 0 ? null : array[0];
  }

  /** [array] without its element at [index]. */
  public static <T> T[] remove(T[] array, int index) {
    T[] result = java.util.Arrays.copyOf(array, array.length - 1);
    System.arraycopy(array, index + 1, result, index, array.length - index - 1);
    return result;
  }
}
