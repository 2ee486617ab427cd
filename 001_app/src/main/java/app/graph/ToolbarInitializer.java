/*
 * Each initialize call appends an iterator item and then a parameter item to the given iterator's
 * item list, and always returns true.
 */
package app.graph;

final class ToolbarInitializer implements Initializer{

  private final EdgeLabelIterator iterator;
  
  private ToolbarInitializer(final EdgeLabelIterator iterator) {
    super();
    this.iterator = iterator;
  }

  public boolean initialize() {
    this.iterator.items.add(new IteratorItem(this.iterator));

    this.iterator.items.add(new ParameterItem(this.iterator,
        EdgeLabelIterator.getItemParameter(this.iterator)));

    return true;
  }

  ToolbarInitializer(final EdgeLabelIterator iterator, final PackageToken token) {
    this(iterator);
  }
}
