package app.swing.widgets;

/**
 * An empty class without state or behaviour.
 */
class EmptyPlaceholder {

  /**
   * Has no fields, so instances differ only by identity.
   */
  EmptyPlaceholder() {
    super();
  }
}
