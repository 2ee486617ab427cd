package app.swing.widgets;

import java.awt.Component;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell by mapping actual values to some user-selected text, i.e. true -> yes, false -> no.
 * Both the list renderer and the table renderer are supported.
 *
 */
public class MappedCellRenderer extends BaseCellRenderer implements TableCellRenderer {

  private final Map labels;
  private final TableCellRenderer delegate=new DefaultRenderer();

  public MappedCellRenderer(Map labels) {
    super();
    // Null labels are rejected here, so the lookups below never see a null map.
    if(labels==null)
      throw new NullPointerException();

    this.labels=labels;
  }

  /**
   * Null stays null. Values without a key are shown unchanged, and a key mapped to null shows
   * null.
   */
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
    boolean focused) {
    // Use the corresponding label, if any
    Object label=value==null? null : labels.containsKey(value)? labels.get(value) : value;
    return super.getListCellRendererComponent(list, label, index, selected, focused);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
    boolean focused, int row, int column) {
    // Use the corresponding label, if any
    Object label=value==null? null : labels.containsKey(value)? labels.get(value) : value;
    // Tables use their own default renderer, while lists go through the superclass.
    return delegate.getTableCellRendererComponent(table, label, selected, focused, row, column);
  }
}
