// Stand-in for the host platform: a check box that can also show a third, mixed state.
package com.intellij.util.ui;

import javax.swing.JCheckBox;

public class ThreeStateCheckBox extends JCheckBox {
  public enum State { SELECTED, NOT_SELECTED, DONT_CARE }

  private State myState = State.NOT_SELECTED;

  public ThreeStateCheckBox(String text) {
    super(text);
    // A click here yields only SELECTED or NOT_SELECTED; the platform's box can click through to
    // DONT_CARE.
    addActionListener(e -> myState = isSelected() ? State.SELECTED : State.NOT_SELECTED);
  }

  public State getState() {
    return myState;
  }

  public void setState(State state) {
    myState = state;
    super.setSelected(state == State.SELECTED);
  }

  @Override
  public void setSelected(boolean selected) {
    setState(selected ? State.SELECTED : State.NOT_SELECTED);
  }
}
