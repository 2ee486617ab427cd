package com.intellij.ide.consent;

import com.intellij.ui.components.JBBox;

/** A box that lays out the consent form's rows. */
class SpacerBox extends JBBox {
  /**
   * The axis is passed to the box unchanged and must be one of the BoxLayout axis constants.
   */
  SpacerBox(int axis) {
    super(axis);
  }
}
