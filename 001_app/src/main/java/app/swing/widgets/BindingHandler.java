package app.swing.widgets;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * BindingHandler is the custom value handling strategy
 * of a View component.
 */
final class BindingHandler implements Binder
{
  private Item model;
  private Binding binding;
  private final Set keys;
  private final ValueTransformer handler;
  private final BindingSpec binder;
  private final BoundView owner;
  
  /**
   * create with owner view
   */
  public BindingHandler(BoundView view, ValueTransformer transformer, BindingSpec handler)
  {
    super();
    this.handler = transformer;
    this.keys = new HashSet();
    this.binder = handler;
    this.owner = view;
    // Keys of interest are collected once here; handle tests against this set.
    handler.keySource.collectKeys(this.keys);
  }
  
  /**
   * Binder interface
   * handle an event
   */
  public void handle(Element evt)
  {
    // Only ObservableElements with a collected key attach to the current binding, so bind must
    // have run first.
    if (this.keys.contains(evt.getKey())
      && evt instanceof ObservableElement)
    {
      ((ObservableElement)evt).attach(this.binding);
    }
  }
  
  // javadoc inherited
  public void bind(Item item, Map adapters)
  {
    this.model = item;
    this.binding = new Binding(this.owner, item, this.binder, this.handler, adapters);
  }
  
  // javadoc inherited
  public void unbind()
  {
    // Requires a prior bind; the binding is released with the item it was built for.
    this.binding.release(this.model);
    this.model = null;
    this.binding = null;
  }
  
}
