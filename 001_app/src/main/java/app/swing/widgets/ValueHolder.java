package app.swing.widgets;

/**
 * ValueHolder is an adapter interface for the
 * Value property.
 */
interface ValueHolder
{
  /**
   * The Value property is held as an array of values.
   */
  Object[] getValues();
  void setValues(Object[] values);
}
