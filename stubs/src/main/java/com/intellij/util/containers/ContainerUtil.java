// Stand-in for the host platform: collection helpers.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

import com.intellij.openapi.util.Pair;

public final class ContainerUtil {
  /** A concurrent map; its values are held strongly here. */
  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> createConcurrentSoftMap() {
    return new java.util.concurrent.ConcurrentHashMap<>();
  }

  private ContainerUtil() { }

  /** A concurrent map; its keys are held strongly here. */
  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> createConcurrentWeakMap() {
    return CollectionFactory.createConcurrentWeakMap();
  }

  /** The values by the keys [keyOf] gives them; a later value with an equal key takes the earlier one's place. */
  public static <K, V> Map<K, V> newMapFromValues(java.util.Iterator<? extends V> values, Function<? super V, ? extends K> keyOf) {
    Map<K, V> map = new HashMap<>();
    values.forEachRemaining(value -> map.put(keyOf.apply(value), value));
    return map;
  }

  /** True when the two collections have an item in common. */
  public static <T> boolean intersects(Collection<? extends T> a, Collection<? extends T> b) {
    for (T item : a) {
      if (b.contains(item)) return true;
    }
    return false;
  }

  /** Hands [processor] each item of [items] until it answers false; false then. */
  public static <T> boolean process(java.util.Iterator<? extends T> items, com.intellij.util.Processor<? super T> processor) {
    while (items.hasNext()) {
      if (!processor.process(items.next())) return false;
    }
    return true;
  }

  /** Hands [processor] each item of [items] until it answers false; false then. */
  public static <T> boolean process(Iterable<? extends T> items, com.intellij.util.Processor<? super T> processor) {
    return process(items.iterator(), processor);
  }

  public static <T> boolean exists(Iterable<? extends T> items, Predicate<? super T> condition) {
    return find(items, condition) != null;
  }

  public static <T> boolean exists(T[] items, Predicate<? super T> condition) {
    return exists(Arrays.asList(items), condition);
  }

  /** Whether [condition] holds for some of [items]. */
  public static <T> boolean or(T[] items, Predicate<? super T> condition) {
    return exists(items, condition);
  }

  @SafeVarargs
  public static <T> java.util.HashSet<T> newHashSet(T... items) {
    return new java.util.HashSet<>(Arrays.asList(items));
  }

  public static <T> T getLastItem(List<? extends T> list) {
    return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
  }

  /** Whether every item matches. */
  public static <T> boolean and(T[] items, Predicate<? super T> condition) {
    return and(java.util.Arrays.asList(items), condition);
  }

  public static <T> ImmutableList<T> immutableList(List<? extends T> list) {
    return new ImmutableList<>(list);
  }

  public static <T> List<T> emptyList() {
    return Collections.emptyList();
  }

  public static <T> boolean and(Iterable<? extends T> items, Predicate<? super T> condition) {
    for (T item : items) {
      if (!condition.test(item)) return false;
    }
    return true;
  }

  public static <T> T find(T[] items, Predicate<? super T> condition) {
    for (T item : items) {
      if (condition.test(item)) return item;
    }
    return null;
  }

  /** Whether [condition] holds for every item of [items]. */
  public static <T> boolean all(java.util.Collection<? extends T> items, Predicate<? super T> condition) {
    for (T item : items) {
      if (!condition.test(item)) return false;
    }
    return true;
  }

  public static <T> T find(Iterable<? extends T> items, Predicate<? super T> condition) {
    for (T item : items) {
      if (condition.test(item)) return item;
    }
    return null;
  }

  public static <T> ConcurrentList<T> createConcurrentList() {
    return new LockFreeCopyOnWriteArrayList<>();
  }

  public static <T> int indexOf(List<? extends T> list, Predicate<? super T> condition) {
    for (int i = 0; i < list.size(); i++) {
      if (condition.test(list.get(i))) return i;
    }
    return -1;
  }

  public static <T, V> List<V> map(Collection<? extends T> items, Function<? super T, ? extends V> f) {
    List<V> result = new ArrayList<>(items.size());
    for (T item : items) result.add(f.apply(item));
    return result;
  }

  public static <T, V> java.util.Set<V> map2Set(Collection<? extends T> items, Function<? super T, ? extends V> f) {
    java.util.Set<V> result = new java.util.HashSet<>();
    for (T item : items) result.add(f.apply(item));
    return result;
  }

  public static <T, V> List<V> map(T[] items, Function<? super T, ? extends V> f) { return map(Arrays.asList(items), f); }

  /** [f] of each of [items], in an array of [aClass]. */
  @SuppressWarnings("unchecked")
  public static <T, V> V[] map2Array(T[] items, Class<V> aClass, Function<? super T, ? extends V> f) {
    V[] result = (V[])java.lang.reflect.Array.newInstance(aClass, items.length);
    for (int i = 0; i < items.length; i++) result[i] = f.apply(items[i]);
    return result;
  }

  /** [f] of each of [items], in an array of [aClass]. */
  @SuppressWarnings("unchecked")
  public static <T, V> V[] map2Array(Collection<? extends T> items, Class<V> aClass, Function<? super T, ? extends V> f) {
    V[] result = (V[])java.lang.reflect.Array.newInstance(aClass, items.size());
    int i = 0;
    for (T item : items) result[i++] = f.apply(item);
    return result;
  }

  public static <T, V> java.util.Set<V> map2Set(T[] items, Function<? super T, ? extends V> f) { return map2Set(Arrays.asList(items), f); }

  public static <T, V> List<V> mapNotNull(T[] items, Function<? super T, ? extends V> f) { return mapNotNull(Arrays.asList(items), f); }

  public static <T, V> List<V> mapNotNull(Collection<? extends T> items, Function<? super T, ? extends V> f) {
    List<V> result = new ArrayList<>();
    for (T item : items) {
      V v = f.apply(item);
      if (v != null) result.add(v);
    }
    return result;
  }

  public static <T> List<T> filter(Collection<? extends T> items, Predicate<? super T> p) {
    List<T> result = new ArrayList<>();
    for (T item : items) if (p.test(item)) result.add(item);
    return result;
  }

  public static <T> List<T> filter(T[] items, Predicate<? super T> p) { return filter(Arrays.asList(items), p); }

  public static <T> List<T> sorted(Collection<? extends T> items, java.util.Comparator<? super T> comparator) {
    List<T> result = new ArrayList<>(items);
    result.sort(comparator);
    return result;
  }

  /** The elements of [collection] in an array that [factory] makes. */
  public static <T> T[] toArray(Collection<? extends T> collection, com.intellij.util.ArrayFactory<? extends T> factory) {
    return collection.toArray(factory.create(collection.size()));
  }

  public static <T> T getFirstItem(Collection<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.iterator().next();
  }

  public static <T> T getFirstItem(List<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.get(0);
  }

  public static <T> List<T> createMaybeSingletonList(@org.jetbrains.annotations.Nullable T item) {
    return item == null ? Collections.emptyList() : Collections.singletonList(item);
  }

  public static <T> List<T> createLockFreeCopyOnWriteList() { return new CopyOnWriteArrayList<>(); }

  /** Adds each of [elements] to [collection]. */
  @SafeVarargs
  public static <T, A extends T> void addAll(Collection<? super T> collection, A... elements) {
    collection.addAll(java.util.Arrays.asList(elements));
  }

  public static <T> void addIfNotNull(Collection<? super T> result, T item) {
    if (item != null) result.add(item);
  }

  @SafeVarargs
  public static <T> List<T> concat(List<? extends T>... lists) {
    List<T> result = new ArrayList<>();
    for (List<? extends T> list : lists) result.addAll(list);
    return result;
  }

  public static <T> List<T> concat(Iterable<? extends T> a, Iterable<? extends T> b) {
    List<T> result = new ArrayList<>();
    a.forEach(result::add);
    b.forEach(result::add);
    return result;
  }

  public static <T> List<T> notNullize(List<T> list) { return list == null ? Collections.emptyList() : list; }

  public static <K, V> Map<K, V> notNullize(Map<K, V> map) { return map == null ? Collections.emptyMap() : map; }

  public static <T> List<T> subList(List<T> list, int from) { return list.subList(from, list.size()); }

  public static <T> Set<T> union(Collection<? extends T> a, Collection<? extends T> b) {
    Set<T> result = new LinkedHashSet<>(a);
    result.addAll(b);
    return result;
  }

  public static <T, K, V> Map<K, V> map2Map(Collection<? extends T> items, Function<? super T, ? extends Pair<K, V>> f) {
    Map<K, V> result = new HashMap<>();
    for (T item : items) {
      Pair<K, V> pair = f.apply(item);
      result.put(pair.first, pair.second);
    }
    return result;
  }

  /** As map2Map, leaving out the items that [f] maps to null. */
  public static <T, K, V> Map<K, V> map2MapNotNull(Collection<? extends T> items, Function<? super T, ? extends Pair<K, V>> f) {
    Map<K, V> result = new HashMap<>();
    for (T item : items) {
      Pair<K, V> pair = f.apply(item);
      if (pair != null) result.put(pair.first, pair.second);
    }
    return result;
  }

  /** The items in reverse order, as a new list. */
  public static <T> List<T> reverse(List<? extends T> items) {
    // This stub copies [items], so later changes to [items] don't show in the result. The
    // platform's reverse gives a read-only reversed view over [items] instead.
    List<T> reversed = new java.util.ArrayList<>(items);
    Collections.reverse(reversed);
    return reversed;
  }

  /** The lists that [mapper] gives for the items of [items], joined in order. */
  public static <T, R> List<R> flatMap(Iterable<? extends T> items, java.util.function.Function<? super T, ? extends List<? extends R>> mapper) {
    List<R> result = new java.util.ArrayList<>();
    for (T item : items) result.addAll(mapper.apply(item));
    return result;
  }

  /** Sorts [list] in place by [comparator]. */
  public static <T> void sort(List<T> list, java.util.Comparator<? super T> comparator) {
    list.sort(comparator);
  }

  /** Sorts [array] in place by [comparator]. */
  public static <T> void sort(T[] array, java.util.Comparator<? super T> comparator) {
    java.util.Arrays.sort(array, comparator);
  }

  /** The non-null ones of [elements], in order. */
  @SafeVarargs
  public static <T> List<T> packNullables(T... elements) {
    List<T> result = new ArrayList<>();
    for (T element : elements) {
      if (element != null) result.add(element);
    }
    return result;
  }

  /** A new list of [list]'s items, then [values]. */
  @SafeVarargs
  public static <T> List<T> append(List<? extends T> list, T... values) {
    return concat(list, Arrays.asList(values));
  }
}
