// Stand-in for the host platform: lays out a form as rows of a grid: a component across the form,
// or a label with its component beside it.
package com.intellij.util.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class FormBuilder {
  private final JPanel myPanel = new JPanel(new GridBagLayout());
  private int myRow;
  private int myHorizontalGap = 10;
  private int myVerticalGap = 4;

  public static FormBuilder createFormBuilder() {
    return new FormBuilder();
  }

  public FormBuilder setHorizontalGap(int gap) {
    myHorizontalGap = gap;
    return this;
  }

  public FormBuilder setVerticalGap(int gap) {
    myVerticalGap = gap;
    return this;
  }

  public FormBuilder addComponent(JComponent component) {
    myPanel.add(component, new GridBagConstraints(0, myRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, new Insets(myVerticalGap, 0, 0, 0), 0, 0));
    return this;
  }

  /** Where labels lean; the stand-in puts them on the left. */
  public FormBuilder setAlignLabelOnRight(boolean alignLabelOnRight) {
    return this;
  }

  /** A label and its component, [topInset] pixels below the row above. */
  public FormBuilder addLabeledComponent(String labelText, JComponent component, int topInset) {
    JLabel label = new JLabel(labelText);
    label.setLabelFor(component);
    return addLabeledComponent(label, component, topInset);
  }

  /** [label] and its component, [topInset] pixels below the row above. */
  public FormBuilder addLabeledComponent(JComponent label, JComponent component, int topInset) {
    int gap = myVerticalGap;
    myVerticalGap = topInset;
    addLabeledComponent(label, component);
    myVerticalGap = gap;
    return this;
  }

  public FormBuilder addLabeledComponent(JComponent label, JComponent component) {
    myPanel.add(label, new GridBagConstraints(0, myRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.NONE, new Insets(myVerticalGap, 0, 0, myHorizontalGap), 0, 0));
    myPanel.add(component, new GridBagConstraints(1, myRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, new Insets(myVerticalGap, 0, 0, 0), 0, 0));
    return this;
  }

  public FormBuilder addLabeledComponent(String labelText, JComponent component) {
    JLabel label = new JLabel(labelText);
    label.setLabelFor(component);
    return addLabeledComponent(label, component);
  }

  /** A horizontal line across the form, right below the row above. */
  public FormBuilder addSeparator() {
    return addSeparator(0);
  }

  /** A horizontal line across the form, [top] pixels below the row above. */
  public FormBuilder addSeparator(int top) {
    myPanel.add(new javax.swing.JSeparator(), new GridBagConstraints(0, myRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                                    GridBagConstraints.HORIZONTAL, new Insets(top, 0, 0, 0), 0, 0));
    return this;
  }

  /** A component across the form that takes the height left over, [topInset] pixels below the row above. */
  public FormBuilder addComponentFillVertically(JComponent component, int topInset) {
    myPanel.add(component, new GridBagConstraints(0, myRow++, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.BOTH, new Insets(topInset, 0, 0, 0), 0, 0));
    return this;
  }

  public JPanel getPanel() {
    return myPanel;
  }

  /** A component across the form, [topInset] pixels below the row above. */
  public FormBuilder addComponent(JComponent component, int topInset) {
    int gap = myVerticalGap;
    myVerticalGap = topInset;
    addComponent(component);
    myVerticalGap = gap;
    return this;
  }
}
