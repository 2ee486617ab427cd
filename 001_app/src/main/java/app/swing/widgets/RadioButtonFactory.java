/*
 * Builds radio buttons labelled from the Resources delegate when one is set, otherwise by the
 * default converter; resource keys combine the owner descriptor's optional prefix and its name.
 */
package app.swing.widgets;

import javax.swing.JRadioButton;

import app.swing.util.Converter;
import app.swing.util.Converters;

/**
 *
 * a RadioButtonFactory creates radiobuttons labelled from resources
 * or, without resources, by a converter.
 * 
 */
class RadioButtonFactory implements RadioButtonCreator
{
  private final ChoiceField owner;
  private Resources delegate;
  private Converter formatter;
  private final String keyPrefix;
  
  /**
   *
   * create a radiobutton factory
   *
   */
  public RadioButtonFactory(ChoiceField owner, Resources delegate)
  {
    this.owner = owner;
    this.delegate = delegate;
    this.formatter = Converters.getDefault();
    Object prefix = owner.descriptor.getProperty(ResourceContext.PREFIX_KEY);
    // With prefix "form" and name "size" the key prefix is "form.size.VALUE."; without a prefix it
    // is "size.VALUE.".
    this.keyPrefix = ((prefix == null) ? "" : (prefix.toString() + ".")) + owner.descriptor.getName() + ".VALUE" + ".";
  }
  
  /**
   * RadioButtonCreator interface
   * create a radiobutton for value
   */
  public JRadioButton createRadioButton(Object value)
  {
    String lbl;
    // NULL_VALUE gets an empty label; a plain null bypasses resources and is formatted against
    // Object.class.
    if (value == ResourceContext.NULL_VALUE)
    {
      lbl = "";
    }
    else if (value != null && this.delegate != null)
    {
      lbl = this.delegate.getString(this.keyPrefix+value.toString());
    }
    else
    {
      lbl = this.formatter.format(value, (value != null ? value.getClass() : Object.class));
    }
    return new JRadioButton(lbl);
  }
  
}
