/*
 * Buffers hit candidates in batches: hasNext asks the subclass's fill for a new batch whenever the
 * read position has passed the last buffered item, and next hands the items out in order. The add
 * helpers expand one connection or element into the items chosen by a bit mask of
 * HitIteratorSource flags, reading the parts from the scene's shape or routing flags. The reversed
 * helpers emit the same items in exactly the opposite order, so the connection or element itself
 * comes last instead of first. Iteration ends when a fill leaves the list empty.
 */
package app.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import W.y.RoutingFlags;

/**
 * Abstract base class for hit test iterators.
 * Utility methods are provided to access the interesting parts of a displacement.
 */
abstract class BufferedHitIterator implements Iterator {
  
  final Scene scene;
  final int mask;
  /**
   * Created on the first hasNext call through createResults, which subclasses may override; it is
   * cleared and reused for every batch.
   */
  ArrayList results;
  /**
   * Index of the next item to return; reset to 0 on each refill.
   */
  int pos;
  
  protected BufferedHitIterator(final Scene scene, final int mask) {
    this.scene = scene;
    this.mask = mask;
  }

  public boolean hasNext() {
    if(results == null) {
      createResults();
    }
    // On an empty list the check is 0 > -1, so it also triggers the very first fill. If fill
    // appends nothing, hasNext returns false, and a later call tries to fill again.
    if(pos > results.size()-1) {
      pos = 0;
      results.clear();
      fill();
    }
    return !results.isEmpty();
  }

  public Object next() {
    // Going through hasNext makes sure a refill happens before reading, so next works without a
    // prior hasNext call.
    if(hasNext()) {
      return results.get(pos++);
    }
    throw new NoSuchElementException();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  void createResults() {
    results = new ArrayList();
  }

  abstract void fill();

  /**
   * Each flag is tested separately, so with ALL (-1) every part is added in this order: the
   * connection, its start and end, each cursor segment, then each shape segment.
   */
  void addConnection(final app.model.Connection displacement) {
    if( (mask & HitIteratorSource.CONNECTIONS) != 0) {
      results.add(displacement);
    }

    final Shape shape = scene.getShape(displacement);
    if( (mask & HitIteratorSource.ENDPOINTS) != 0) {
      results.add(shape.getStart());
      results.add(shape.getEnd());
    }

    if( (mask & HitIteratorSource.SEGMENTS) != 0) {
      final SegmentCursor segmentIterator = shape.segmentCursor();
      while(segmentIterator.ok()) {
        results.add(segmentIterator.current());
        segmentIterator.next();
      }
    }

    if( (mask & HitIteratorSource.SHAPE_SEGMENTS) != 0) {
      for (int i = 0, xn = shape.shapeSegmentCount(); i < xn; i++) {
        results.add(shape.getShapeSegment(i));
      }
    }
  }

  void addElement(final app.model.Element element) {
    if( (mask & HitIteratorSource.ELEMENTS) != 0) {
      results.add(element);
    }
    final RoutingFlags node = scene.getRoutingFlags(element);
    if( (mask & HitIteratorSource.SHAPE_POINTS) != 0) {
      for (int i = 0, xn = node.shapePointCount(); i < xn; i++) {
        results.add(node.getShapePoint(i));
      }
    }
    if( (mask & HitIteratorSource.BENDS) != 0) {
      for (int i = 0, xn = node.bendCount(); i < xn; i++) {
        results.add(node.getBend(i));
      }
    }
  }

  /**
   * Mirror of addConnection: shape segments from last to first, cursor segments from the last one
   * back, end before start, and the connection at the end.
   */
  void addConnectionReversed(final app.model.Connection displacement) {
    final Shape shape = scene.getShape(displacement);
    if( (mask & HitIteratorSource.SHAPE_SEGMENTS) != 0) {
      for (int i = shape.shapeSegmentCount(); i > 0; i--) {
        results.add(shape.getShapeSegment(i-1));
      }
    }

    if( (mask & HitIteratorSource.SEGMENTS) != 0) {
      final SegmentCursor segmentIterator = shape.segmentCursor();
      for(segmentIterator.toLast(); segmentIterator.ok(); segmentIterator.prev()) {
        results.add(segmentIterator.current());
      }
    }

    if( (mask & HitIteratorSource.ENDPOINTS) != 0) {
      results.add(shape.getEnd());
      results.add(shape.getStart());
    }

    if( (mask & HitIteratorSource.CONNECTIONS) != 0) {
      results.add(displacement);
    }
  }

  /**
   * Mirror of addElement: bends and shape points counted down from the last index, then the
   * element itself.
   */
  void addElementReversed(final app.model.Element element) {
    final RoutingFlags node = scene.getRoutingFlags(element);

    if( (mask & HitIteratorSource.BENDS) != 0) {
      for (int i = node.bendCount(); i > 0; i--) {
        results.add(node.getBend(i-1));
      }
    }

    if( (mask & HitIteratorSource.SHAPE_POINTS) != 0) {
      for (int i = node.shapePointCount(); i > 0; i--) {
        results.add(node.getShapePoint(i-1));
      }
    }

    if( (mask & HitIteratorSource.ELEMENTS) != 0) {
      results.add(element);
    }
  }

}
