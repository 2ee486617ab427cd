package app.swing.widgets;

import javax.swing.JPopupMenu;

/**
 * PopupPopulator is responsible to insert action items into a Popup
 * at display time. Depending on a value of type V the contents may vary.
 */
interface PopupPopulator
{
  void populate(JPopupMenu popup, Object v);
  void clear();
}
