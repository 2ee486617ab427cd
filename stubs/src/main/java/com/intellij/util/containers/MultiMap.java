// Stand-in for the host platform: a map from a key to a collection of values.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class MultiMap<K, V> {
  private final Map<K, Collection<V>> myMap;
  private final Supplier<Collection<V>> myCollectionFactory;

  /**
   * The platform's MultiMap() is backed by a HashMap. Here it is a ConcurrentHashMap, so a null
   * key throws, even in get.
   */
  public MultiMap() { this(ArrayList::new); }

  private MultiMap(Supplier<Collection<V>> collectionFactory) { this(new ConcurrentHashMap<>(), collectionFactory); }

  private MultiMap(Map<K, Collection<V>> map, Supplier<Collection<V>> collectionFactory) {
    myMap = map;
    myCollectionFactory = collectionFactory;
  }

  /** A map that keeps its keys, and each key's values, in the order they were put. */
  public static <K, V> MultiMap<K, V> createLinked() { return new MultiMap<>(new java.util.LinkedHashMap<>(), ArrayList::new); }

  public static <K, V> MultiMap<K, V> createConcurrentSet() { return new MultiMap<>(ConcurrentHashMap::newKeySet); }

  public static <K, V> MultiMap<K, V> create() { return new MultiMap<>(); }

  public void putValue(K key, V value) { myMap.computeIfAbsent(key, k -> myCollectionFactory.get()).add(value); }

  /** Adds every value of [other] under its key. */
  public void putAllValues(MultiMap<? extends K, ? extends V> other) {
    for (Map.Entry<? extends K, ? extends Collection<? extends V>> entry : other.entrySet()) {
      myMap.computeIfAbsent(entry.getKey(), k -> myCollectionFactory.get()).addAll(entry.getValue());
    }
  }

  public void put(K key, Collection<? extends V> values) {
    Collection<V> collection = myCollectionFactory.get();
    collection.addAll(values);
    myMap.put(key, collection);
  }

  public Collection<V> get(K key) {
    Collection<V> values = myMap.get(key);
    return values == null ? List.of() : values;
  }

  public Collection<V> remove(K key) { return myMap.remove(key); }

  /** Removes [value] from the values of [key], and the key once it has none. */
  public boolean remove(K key, V value) {
    Collection<V> values = myMap.get(key);
    if (values == null || !values.remove(value)) return false;
    if (values.isEmpty()) myMap.remove(key);
    return true;
  }

  public Set<K> keySet() { return myMap.keySet(); }

  public Collection<V> values() {
    List<V> result = new ArrayList<>();
    myMap.values().forEach(result::addAll);
    return result;
  }

  public boolean isEmpty() { return myMap.isEmpty(); }

  /** The number of keys. */
  public int size() { return myMap.size(); }

  public Set<Map.Entry<K, Collection<V>>> entrySet() { return myMap.entrySet(); }

  /** A map whose values of a key are a set. */
  public static <K, V> MultiMap<K, V> createSet() { return new MultiMap<>(java.util.LinkedHashSet::new); }
}
