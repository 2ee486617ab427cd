/*
 * Backs the list with the given DefaultListModel, so adding or removing model elements changes the
 * rows shown; it also keeps an action descriptor and an expandable-items switch.
 */
package com.intellij.ide.welcome;

import com.intellij.ide.access.dialog.ActionDescriptor;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/** The list of licences to choose from. */
class LicenseList extends JList<Object> {
  private final ActionDescriptor descriptor;
  /**
   * Starts true; setExpandableItemsEnabled is the only place that changes it.
   */
  private boolean expandableItemsEnabled = true;

  LicenseList(short keyHigh, DefaultListModel<Object> model, ActionDescriptor descriptor, short keyMiddle, int keyLow) {
    super(model);
    this.descriptor = descriptor;
  }

  void setExpandableItemsEnabled(boolean enabled) {
    expandableItemsEnabled = enabled;
  }
}
