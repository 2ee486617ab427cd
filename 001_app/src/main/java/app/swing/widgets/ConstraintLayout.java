package app.swing.widgets;

import java.awt.Component;
import java.awt.GridBagLayout;

/**
 * ConstraintLayout is a GridBagLayout that only accepts GridBagSpec constraints
 */
final class ConstraintLayout extends GridBagLayout
{
  /**
   * construct
   */
  private ConstraintLayout()
  {
    super();
  }
  
  /**
   * implement addLayoutComponent by enforcing constraints of type GridBagSpec
   */
  public void addLayoutComponent(Component c, Object constraints)
  {
    // A GridBagSpec becomes GridBagConstraints; null adds nothing here; any other type throws
    // IllegalArgumentException.
    if (constraints instanceof GridBagSpec)
    {
      GridBagSpec cons = (GridBagSpec)constraints;
      super.addLayoutComponent(c, cons.toConstraints());
    }
    else if (constraints != null)
    {
      throw new IllegalArgumentException("cannot add to layout: constraints must be a ContainerConstraint");
    }
  }
  
}
