/*
 * Notification action for several package.json files at once. When run, it expires its
 * notification and opens a dialog that lists each file by its project-relative path, with every
 * checkbox initially checked. Pressing OK passes all checked files to a single install run with a
 * console. The inner dialog reads the outer action's project and file list directly.
 */
package com.intellij.javascript.nodejs.packageJson.notification;

import com.intellij.javascript.nodejs.npm.InstallNodeLocalDependenciesAction;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.base.JsbtUtil;
import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.CheckBoxList;
import com.intellij.ui.ListSpeedSearch;
import com.intellij.ui.scale.JBUIScale;

import java.awt.Dimension;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PackageJsonSeveralFilesAction extends DumbAwareAction {
  private final Project myProject;
  private final List<VirtualFile> myPackageJsonFiles;
  private final Notification myNotification;

  public PackageJsonSeveralFilesAction(@NotNull Project project,
                                       @NotNull List<VirtualFile> packageJsonFiles,
                                       @NotNull Notification notification) {
    // Fixed localized text; unlike the single-file action, it does not depend on the npm setup.
    super(JavaScriptBundle.messagePointer("action.view.install.text"));
    myProject = project;
    myPackageJsonFiles = packageJsonFiles;
    myNotification = notification;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // Expired before the dialog opens, so cancelling the dialog does not bring the notification
    // back.
    myNotification.expire();
    new MyDialog().show();
  }

  private class MyDialog extends DialogWrapper {
    private final CheckBoxList<VirtualFile> myList;

    protected MyDialog() {
      super(myProject);
      setTitle(JavaScriptBundle.message("dialog.title.missing.dependencies"));
      // Must be built before init(), because init() calls createCenterPanel, which returns myList.
      // Calling init() first would give the dialog a null center.
      myList = createPanel();
      setOKButtonText(JavaScriptBundle.message("button.install.update"));
      init();
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
      return myList;
    }

    @Override
    public @Nullable JComponent getPreferredFocusedComponent() {
      return myList;
    }

    @Override
    protected void doOKAction() {
      // Closes the dialog first. The checkbox states are still readable from the list component
      // afterwards.
      super.doOKAction();
      // Installs only in the files of myPackageJsonFiles that are checked in the list.
      List<VirtualFile> checked = IntStream.range(0, myList.getItemsCount())
        .filter(myList::isItemSelected)
        .mapToObj(myList::getItemAt)
        .collect(Collectors.toList());
      InstallNodeLocalDependenciesAction.runAndShowConsole(myProject, checked);
    }
  }

  private @NotNull CheckBoxList<VirtualFile> createPanel() {
    CheckBoxList<VirtualFile> list = new CheckBoxList<>();
    for (VirtualFile packageJson : myPackageJsonFiles) {
      String presentablePath = JsbtUtil.getRelativePath(myProject, packageJson);
      // The third argument checks the box initially, so pressing OK right away installs in every
      // listed file.
      list.addItem(packageJson, presentablePath, true);
    }
    // Row selection is independent of the checkboxes. Only the checked state decides what is
    // installed.
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Speed search matches the displayed relative path, not the full file path.
    ListSpeedSearch.installOn(list, item -> item.getText());

    // Both sizes are scaled, so the list keeps its proportions on HiDPI screens.
    list.setPreferredSize(new Dimension(JBUIScale.scale(450), JBUIScale.scale(400)));

    return list;
  }
}
