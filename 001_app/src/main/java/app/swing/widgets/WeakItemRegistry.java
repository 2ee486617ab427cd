package app.swing.widgets;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Allows items to be associated with an object such that the items can be garbage-collected as soon as
 * they are dereferenced from other places.
 *
 */
class WeakItemRegistry {

  /**
   * Holds WeakReferences only, so registration never keeps an item reachable.
   */
  private List weakItems;
  private List listeners;

  /**
   * The source that is used as the source of any event that is fired by this registry.
   */
  private Object source;

  /**
   * Construct a registry, passing in the object that will be the source of all events that are
   * fired by this registry.
   */
  public WeakItemRegistry(Object source) {
    // An initial capacity of 0 only sizes the list and does not limit it.
    this(source, 0);
  }

  /**
   * Construct a registry for a certain known number of items.
   */
  public WeakItemRegistry(Object source, int capacity) {
    this.weakItems=new ArrayList(capacity);
    this.listeners=new ArrayList();
    this.source=source;
  }

  /**
   * Add an item the registry.
   * <p>
   * Normally an object would be added like like so:
   * <code>myObject=(MyClass)registry.addItem(myObject);</code>
   * </p>
   *
   * @return the input object.  If input is {@code null}, it will be returned as such.
   */
  public Item addItem(Item item) {

    // Null is returned as is, with no event.
    if(item==null)
      return item;

    // Makes sure there are no duplicates
    for(Iterator i=weakItems.iterator(); i.hasNext();) {
      // Matching is by identity, not equals. A duplicate is returned without adding it or firing
      // an event.
      if(item==((WeakReference)i.next()).get())
        return item;
    }

    // Listeners are told only after the reference is stored.
    weakItems.add(new WeakReference(item));
    notifyAdded(item);
    return item;
  }

  /**
   * Remove an item from the registry.
   */
  public void removeItem(Item item) {

    if(item==null)
      return;

    // Removes only the first identity match. The event fires only if a match was found.
    for(Iterator i=weakItems.iterator(); i.hasNext();) {
      if(item==((WeakReference)i.next()).get()) {
        i.remove();
        notifyRemoved(item);
        break;
      }
    }
  }

  /**
   * Get all items that are still reachable in the registry. Expired references will be removed
   * during this call.
   */
  public List getLiveItems() {

    // Sized by the reference count, dead ones included. The returned list is a copy.
    ArrayList result=new ArrayList(weakItems.size());

    for(Iterator i=weakItems.iterator(); i.hasNext();) {
      Object value=((WeakReference)i.next()).get();
      if(value==null) {
        // Get rid of the dead weak reference
        i.remove();
        continue;
      }
      result.add(value);
    }

    return result;
  }

  public void addListener(ItemListener listener) {
    listeners.add(listener);
  }

  public void removeListener(ItemListener listener) {
    listeners.remove(listener);
  }

  /**
   * Live items are gathered first, so a visitor may add or remove items without disturbing the
   * iterator. The temporary list also keeps each item reachable until it is visited.
   */
  void forEachItem(ItemVisitor visitor) {
    List tmp=new ArrayList(weakItems.size());

    for(Iterator i=weakItems.iterator(); i.hasNext();) {
      Item item=(Item)((WeakReference)i.next()).get();
      if(item==null) {
        // Get rid of the dead weak reference before it gets messy
        i.remove();
      }
      else {
        // Remember the live item until some deferred action is possible
        tmp.add(item);
      }
    }

    // Now visit each live item to perform the desired action
    for(int i=0; i < tmp.size(); i++) {
      visitor.visit((Item)tmp.get(i));
    }
  }

  private void notifyAdded(Item item) {
    if(!listeners.isEmpty()) {
      // Listeners are copied to an array, so a listener may add or remove listeners while the
      // event is being delivered.
      ItemListener[] ar=new ItemListener[listeners.size()];
      listeners.toArray(ar);
      // All listeners get the same event object.
      ItemEvent event=new ItemEvent(source, item);

      for(int i=0; i < ar.length; i++) {
        ar[i].itemAdded(event);
      }
    }
  }

  private void notifyRemoved(Item item) {
    if(!listeners.isEmpty()) {
      ItemListener[] ar=new ItemListener[listeners.size()];
      listeners.toArray(ar);
      ItemEvent event=new ItemEvent(source, item);

      for(int i=0; i < ar.length; i++) {
        ar[i].itemRemoved(event);
      }
    }
  }
}
