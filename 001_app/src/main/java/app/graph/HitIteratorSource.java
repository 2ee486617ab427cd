/*
 * Supplies forward and reverse hit iterators over a scene; itemMask picks item kinds through the
 * bit flags below, which combine with OR, and ALL (-1) sets every bit.
 */
package app.graph;

import java.util.Iterator;

/**
 * Provides access to HitIterators.
 */
public interface HitIteratorSource {

  public static final int ALL = -1;
 
  public static final int ELEMENTS = 1;

  public static final int CONNECTIONS = 1 << 1;

  public static final int ENDPOINTS = 1 << 2;

  public static final int SEGMENTS = 1 << 3;

  public static final int BENDS = 1 << 4;

  public static final int SHAPE_SEGMENTS = 1 << 5;

  public static final int SHAPE_POINTS = 1 << 6;

  
   Iterator iterator(Scene scene, int itemMask);

  Iterator reverseIterator(Scene scene, int itemMask);

}
