package app.swing.widgets;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Sets up the new dialog on behalf of a particular component, in the context that was supplied in the
 * constructor.
 *
 */
final class DialogConfigurer implements DialogCallback {

  private final ResourceContext context;
  private final JComponent component;

  DialogConfigurer(ResourceContext context, JComponent component) {
    this.context=context;
    this.component=component;
  }

  /**
   * The parent argument is not used. The dialog is set up from the context and component given at
   * construction.
   */
  public void configureDialog(Component parent, JDialog dialog) {
    DialogSupport.configure(context, component, dialog);
  }
}
