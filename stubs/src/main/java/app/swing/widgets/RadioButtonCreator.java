// Stand-in for the graph engine library: makes the radio buttons of a choice.
package app.swing.widgets;

import javax.swing.JRadioButton;

interface RadioButtonCreator {
  JRadioButton createRadioButton(Object value);
}
