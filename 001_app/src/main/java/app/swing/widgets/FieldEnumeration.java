package app.swing.widgets;

import java.util.Enumeration;

/**
 * FieldEnumeration implements an enumeration of controls
 * in a dual model form field.
 */
class FieldEnumeration implements Enumeration
{
  int index;
  
  private final DualModelField owner;
  
  /**
   * construct a new FieldEnumeration
   */
  FieldEnumeration(DualModelField f)
  {
    super();
    this.owner = f;
    this.index = 0;
  }
  
  // javadoc inherited
  public boolean hasMoreElements()
  {
    // Exactly three elements: leading, main and trailing control, in that order.
    return (this.index < 3);
  }
  
  // javadoc inherited
  public Object nextElement()
  {
    switch (this.index)
    {
      case 0:
        this.index++;
        return this.owner.leadingControl;
        
      case 1:
        this.index++;
        return this.owner.mainControl;
        
      case 2:
        this.index++;
        return this.owner.trailingControl;
        
    }
    // Reached only after all three; index then stays at 3.
    return null;
  }
  
}
