/*
 * Keeps the PropertyTable's selection in step with its table: once a change settles, the selected
 * row's CellModel is read from column 0, and a string property of it, or null, goes to
 * setSelection.
 */
package app.swing.widgets;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * TableSelectionHandler handles selection changes of the table
 * 
 */
class TableSelectionHandler implements ListSelectionListener
{
  private final PropertyTable owner;
  
  /**
   *
   * construct selection handler
   * 
   */
  TableSelectionHandler(PropertyTable table)
  {
    this.owner = table;
  }
  
  /**
   *
   * react to selection changes of the table
   * 
   */
  public void valueChanged(ListSelectionEvent e)
  {
    Object value;
    // Events flagged as still adjusting are ignored, so only the final state of a selection
    // gesture is applied.
    if (!e.getValueIsAdjusting())
    {
      int row = PropertyTable.getTable(owner).getSelectedRow();
      if (row >= 0)
      {
        CellModel adapter = (CellModel)(PropertyTable.getModel(owner).getValueAt(row, 0));
        // Editable cells supply EDITABLE_KEY, others DEFAULT_KEY; a non-string result clears the
        // selection.
        if (adapter.isEditable())
        {
          value = adapter.getProperty(CellDescriptor.EDITABLE_KEY);
        }
        else
        {
          value = adapter.getProperty(ResourceContext.DEFAULT_KEY);
        }
        if (value instanceof String)
        {
          PropertyTable.setSelection(owner, (String)value);
        }
        else
        {
          PropertyTable.setSelection(owner, null);
        }
      }
      else
      {
        PropertyTable.setSelection(owner, null);
      }
    }
  }
  
}
