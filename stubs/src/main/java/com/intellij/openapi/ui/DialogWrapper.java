// Stand-in for the host platform: host API.
package com.intellij.openapi.ui;

public class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  /** Which windows a dialog blocks while it is shown. */
  public enum IdeModalityType { IDE, PROJECT, MODELESS }

  /** How a dialog is answered where there is no display; a test may set it. It cancels unless set. */
  private static java.util.function.ToIntFunction<DialogWrapper> headlessAnswer = dialog -> CANCEL_EXIT_CODE;

  private com.intellij.openapi.project.Project myProject;
  private String myTitle;
  private javax.swing.JComponent myCenterPanel;
  private int myExitCode = CANCEL_EXIT_CODE;
  private javax.swing.JDialog myDialog;
  private final com.intellij.openapi.Disposable myDisposable = com.intellij.openapi.util.Disposer.newDisposable();

  public DialogWrapper() {
  }

  public DialogWrapper(com.intellij.openapi.project.Project project) {
    myProject = project;
  }

  /** [canBeParent]: whether other windows may open over this one; there are no windows here to tell. */
  public DialogWrapper(com.intellij.openapi.project.Project project, boolean canBeParent) {
    this(project);
  }

  /** Whether the input is checked only when OK is pressed; here it is checked only when asked for. */
  protected boolean postponeValidation() {
    return true;
  }

  public static void setHeadlessAnswer(java.util.function.ToIntFunction<DialogWrapper> answer) {
    // The platform has no such method; this one sets how shown dialogs answer without a display.
    headlessAnswer = answer;
  }

  protected void init() {
    myCenterPanel = createCenterPanel();
  }

  /**
   * Gives no panel here; in the platform this method is abstract, so subclasses must supply one.
   */
  protected javax.swing.JComponent createCenterPanel() {
    return null;
  }

  public javax.swing.JComponent getPreferredFocusedComponent() {
    return null;
  }

  public String getTitle() {
    return myTitle;
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  /** Shows the dialog modally, with OK and Cancel; true when it was closed with OK. */
  public boolean showAndGet() {
    if (java.awt.GraphicsEnvironment.isHeadless()) {
      myExitCode = headlessAnswer.applyAsInt(this);
      com.intellij.openapi.diagnostic.Logger.getInstance(DialogWrapper.class)
        .info("dialog '" + myTitle + "' answered without a display: " + (isOK() ? "OK" : "Cancel"));
      return isOK();
    }
    myDialog = new javax.swing.JDialog((java.awt.Frame)null, myTitle, true);
    myDialog.getRootPane().putClientProperty(DialogWrapper.class, this);
    javax.swing.JPanel buttons = new javax.swing.JPanel();
    javax.swing.JButton ok = new javax.swing.JButton(myOKButtonText);
    // Read once here; unlike the platform, later changes leave the shown button as it is.
    ok.setEnabled(myOKActionEnabled);
    javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
    ok.addActionListener(e -> doOKAction());
    cancel.addActionListener(e -> close(CANCEL_EXIT_CODE));
    buttons.add(ok);
    buttons.add(cancel);
    if (myCenterPanel != null) myDialog.getContentPane().add(myCenterPanel, java.awt.BorderLayout.CENTER);
    myDialog.getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
    myDialog.pack();
    myDialog.setLocationRelativeTo(null);
    myExitCode = CANCEL_EXIT_CODE;
    myDialog.setVisible(true);
    return isOK();
  }

  private String myOKButtonText = "OK";
  private boolean myOKActionEnabled = true;

  /** Whether OK can be pressed; the button takes it when the dialog is shown. */
  public void setOKActionEnabled(boolean enabled) {
    myOKActionEnabled = enabled;
  }

  /** The OK action: enabling it enables OK, and performing it is pressing OK. */
  protected javax.swing.Action getOKAction() {
    return new javax.swing.AbstractAction(myOKButtonText) {
      @Override
      public void setEnabled(boolean enabled) {
        setOKActionEnabled(enabled);
      }

      @Override
      public boolean isEnabled() {
        return myOKActionEnabled;
      }

      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        doOKAction();
      }
    };
  }

  public void setOKButtonText(String text) {
    myOKButtonText = text;
  }

  /** What the OK button does: closes the dialog with OK. */
  protected void doOKAction() {
    close(OK_EXIT_CODE);
  }

  public void close(int exitCode) {
    myExitCode = exitCode;
    if (myDialog != null) myDialog.dispose();
    com.intellij.openapi.util.Disposer.dispose(myDisposable);
  }

  /** Disposed when the dialog is closed. */
  public com.intellij.openapi.Disposable getDisposable() {
    return myDisposable;
  }

  /** The help topic of the dialog; none by default. */
  protected String getHelpId() {
    return null;
  }

  /** What is wrong with the input, or null; nothing is by default. */
  protected ValidationInfo doValidate() {
    return null;
  }

  public int getExitCode() {
    return myExitCode;
  }

  public boolean isOK() {
    return myExitCode == OK_EXIT_CODE;
  }

  public void show() {
    showAndGet();
  }

  public void setSize(int width, int height) {
    getWindow().setSize(width, height);
  }

  public java.awt.Container getContentPanel() {
    return getWindow().getContentPane();
  }

  public javax.swing.JRootPane getRootPane() {
    return getWindow().getRootPane();
  }

  public void setResizable(boolean resizable) {
    getWindow().setResizable(resizable);
  }

  /** The dialog's window, made when first asked for. */
  public javax.swing.JDialog getWindow() {
    if (myDialog == null) {
      myDialog = new javax.swing.JDialog((java.awt.Frame)null, myTitle, true);
      myDialog.getRootPane().putClientProperty(DialogWrapper.class, this);
    }
    return myDialog;
  }

  /** The dialog wrapper whose window holds [component], or null. */
  public static DialogWrapper findInstance(java.awt.Component component) {
    javax.swing.JRootPane rootPane = javax.swing.SwingUtilities.getRootPane(component);
    return rootPane == null ? null : (DialogWrapper)rootPane.getClientProperty(DialogWrapper.class);
  }
}
