// Stand-in for the host platform: the dialog that asks for the name and kind of a new file.
package com.intellij.ide.actions;

import javax.swing.Icon;

public final class CreateFileFromTemplateDialog {
  private CreateFileFromTemplateDialog() {
  }

  /** Sets up the dialog: its title and the kinds of file, each with the template it is made from. */
  public interface Builder {
    Builder setTitle(String title);

    Builder addKind(String kind, Icon icon, String templateName);
  }
}
