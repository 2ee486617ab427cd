package app.swing.widgets;

import javax.swing.JComponent;

/**
 *
 * The BooleanCellEditor models an editable boolean cell
 * <br><em>position:</em> final
 * 
 */
final class BooleanCellEditor extends AbstractCell implements CellModel
{
  private CellDescriptor context;
  private boolean flag;
  
  /**
   *
   * create an checkbox-form cell with the provided context
   * 
   */
  public BooleanCellEditor(CellDescriptor c)
  {
    this.context = c;
    Object value = c.getProperty(CellDescriptor.VALUE_KEY);
    // A BooleanState stored under VALUE_KEY gives the initial state; anything else starts as true.
    if (value instanceof BooleanState)
    {
      this.flag = ((BooleanState)value).getState();
    }
    else
    {
      this.flag = true;
    }
  }
  
  /**
   *
   * BooleanCellEditor overrides this method and always throws
   * 
   */
  public JComponent createEditor()
  {
    throw new UnsupportedOperationException();
  }
  
  /**
   *
   * BooleanCellEditors are always editable
   * 
   */
  public boolean isEditable()
  {
    return true;
  }
  
  /**
   *
   * BooleanCellEditor is not sortable
   * 
   */
  public boolean isSortable()
  {
    return false;
  }
  
  /**
   *
   * BooleanCellEditors are visible per default
   * 
   */
  public boolean isVisible()
  {
    return true;
  }
  
  /**
   *
   * The getLabel method for an checkbox form cell returns
   * the label of the constructor argument
   * 
   */
  public String getLabel()
  {
    return this.context.getLabel();
  }
  
  /**
   *
   * The getProperty method for an checkbox form cell
   * returns the property with the provided key
   * 
   */
  public Object getProperty(String key)
  {
    return this.context.getProperty(key);
  }
  
  /**
   *
   * get the checkbox state
   * 
   */
  public boolean getValue()
  {
    return this.flag;
  }
  
  /**
   *
   * set the checkbox state to state
   * 
   */
  public void setValue(boolean state)
  {
    // The local flag is always updated; the stored BooleanState only when one exists, so both
    // agree.
    this.flag = state;
    // The property is read again here, so a BooleanState stored after construction is updated as
    // well.
    Object value = this.context.getProperty(CellDescriptor.VALUE_KEY);
    if (value instanceof BooleanState)
    {
      ((BooleanState)value).setState(state);
    }
  }
  
}
