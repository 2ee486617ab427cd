/*
 * Builds a settings row with a three-state checkbox and a link for turning Node.js core library
 * coding assistance on or off and for managing its scopes. Interpreter and version updates arrive
 * through versionUpdated and are cached. The checkbox state is then recomputed from the library
 * manager under a read action. Toggling the checkbox either enables the library, by fetching the
 * version and configuring it on the UI thread, or disables it. Both paths end by re-running
 * handleVersionUpdated with the cached values, so the controls always show the stored
 * configuration rather than the click.
 */
package com.intellij.javascript.nodejs.settings;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.library.core.NodeCoreLibraryConfigurator;
import com.intellij.javascript.nodejs.library.core.NodeCoreLibraryManager;
import com.intellij.javascript.nodejs.settings.nodeCoreLibrary.MultiModuleNodeCoreLibraryMappingsView;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.library.JSLibraryManager;
import com.intellij.lang.javascript.library.JSLibraryMappings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.RootsChangeRescanningInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.PlatformUtils;
import com.intellij.util.text.SemVer;
import com.intellij.util.ui.SwingHelper;
import com.intellij.util.ui.ThreeStateCheckBox;
import com.intellij.webcore.libraries.ScriptingLibraryModel;
import com.intellij.webcore.libraries.ui.ModuleScopeSelectionView;
import com.intellij.webcore.libraries.ui.ScriptingContextsConfigurable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeCoreSourcesView implements NodeVersionListener {
  private final Project myProject;
  private final VirtualFile myRequestor;
  private final ThreeStateCheckBox myCheckBox;
  private final JPanel myPanel;
  private final ActionLink myLinkLabel;
  /**
   * Set only by handleVersionUpdated; selectionChanged reads them, and the checkbox is enabled
   * only while both are non-null.
   */
  private NodeJsInterpreter myLastInterpreter;
  private SemVer myLastVersion;


  public NodeCoreSourcesView(@NotNull Project project, @Nullable VirtualFile requestor) {
    myProject = project;
    myRequestor = requestor;
    myCheckBox = new ThreeStateCheckBox(JavaScriptBundle.message("settings.nodejs.coding.assistance.label"));
    myCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Any state other than NOT_SELECTED, including the partial DONT_CARE state, is treated as
        // a request to enable.
        selectionChanged(!ThreeStateCheckBox.State.NOT_SELECTED.equals(myCheckBox.getState()));
      }
    });
    myLinkLabel = new ActionLink(JavaScriptBundle.message("settings.nodejs.coding.assistance.manage.scopes.label"),
                                 e -> showUsageScopeDialog());
    myPanel = SwingHelper.newHorizontalPanel(0.5f, myCheckBox, Box.createHorizontalStrut(JBUIScale.scale(10)), myLinkLabel);
    // Both controls start disabled until handleVersionUpdated receives a non-null interpreter and
    // version.
    myCheckBox.setEnabled(false);
    myLinkLabel.setEnabled(false);
  }

  /**
   * The checkbox is set to the requested value right away, but the final state comes from the
   * stored configuration via handleVersionUpdated.
   */
  private void selectionChanged(boolean selected) {
    myCheckBox.setSelected(selected);
    if (selected) {
      // Captured on the calling thread so the later invokeLater runs in the same modality, for
      // example inside the settings dialog. The passed project condition drops the task once the
      // project is disposed.
      ModalityState modalityState = ModalityState.current();
      NodeJsInterpreter interpreter = Objects.requireNonNull(myLastInterpreter);
      // The version callback may fire later or off the UI thread, hence the invokeLater hop before
      // touching Swing or configuring.
      interpreter.provideCachedVersionOrFetch(version -> {
        ApplicationManager.getApplication().invokeLater(
          () -> {
            if (version != null) {
              NodeCoreSourcesView.enableCodeAssistance(myProject, interpreter, version, myRequestor, () -> {
                handleVersionUpdated(myLastInterpreter, myLastVersion);
              });
            }
            else {
              handleVersionUpdated(myLastInterpreter, myLastVersion);
            }
          }, modalityState, myProject.getDisposed()
        );
      });
    }
    else {
      NodeCoreLibraryConfigurator.getInstance(myProject).disable();
      handleVersionUpdated(myLastInterpreter, myLastVersion);
    }
  }

  public @NotNull JComponent getComponent() {
    return myPanel;
  }

  @Override
  public void versionUpdateStarted() {
  }

  @Override
  public void versionUpdated(@Nullable NodeJsInterpreter interpreter, @Nullable SemVer version) {
    handleVersionUpdated(interpreter, version);
  }

  /**
   * Returns early on a disposed project because it can be reached from delayed callbacks.
   */
  private void handleVersionUpdated(@Nullable NodeJsInterpreter interpreter, @Nullable SemVer version) {
    if (myProject.isDisposed()) return;
    myLastInterpreter = interpreter;
    myLastVersion = version;
    if (interpreter == null || version == null) {
      myCheckBox.setEnabled(false);
      myLinkLabel.setEnabled(false);
    }
    else {
      myCheckBox.setEnabled(true);
      ThreeStateCheckBox.State state = getState();
      myCheckBox.setState(state);
      // The link is usable only when the core library is associated with at least some roots.
      myLinkLabel.setEnabled(!ThreeStateCheckBox.State.NOT_SELECTED.equals(state));
    }
  }

  /**
   * State mapping is as follows. If there is no library named "Node.js Core", the result is
   * NOT_SELECTED. A null entry among the associated roots gives SELECTED. An empty root list gives
   * NOT_SELECTED. Roots that are only specific entries give DONT_CARE. The null check must come
   * before the empty check.
   */
  private @NotNull ThreeStateCheckBox.State getState() {
    ThreeStateCheckBox.State state = ReadAction.compute(() -> {
      JSLibraryManager libraryManager = JSLibraryManager.getInstance(myProject);
      ScriptingLibraryModel coreLibrary = libraryManager.getLibraryByName("Node.js Core");
      if (coreLibrary == null) {
        return ThreeStateCheckBox.State.NOT_SELECTED;
      }
      List<VirtualFile> roots = NodeCoreLibraryManager.getInstance(myProject).getAssociatedRoots();
      if (roots.contains(null)) {
        return ThreeStateCheckBox.State.SELECTED;
      }
      if (roots.isEmpty()) {
        return ThreeStateCheckBox.State.NOT_SELECTED;
      }
      return ThreeStateCheckBox.State.DONT_CARE;
    });
    return state;
  }

  /**
   * In IntelliJ IDEA the roots come from a module scope selection view; elsewhere the library is
   * associated with the whole project.
   */
  public static void enableCodeAssistance(@NotNull Project project,
                                          @NotNull NodeJsInterpreter interpreter,
                                          @NotNull SemVer version,
                                          @Nullable VirtualFile requestor,
                                          @Nullable Runnable onDone) {
    NodeCoreLibraryConfigurator configurator = NodeCoreLibraryConfigurator.getInstance(project);
    if (PlatformUtils.isIntelliJ()) {
      MultiModuleNodeCoreLibraryMappingsView view =
        new MultiModuleNodeCoreLibraryMappingsView(
          project,
          new ModuleScopeSelectionView(
            project,
            requestor,
            true,
            false
          )
        );
      List<VirtualFile> roots = view.getRoots();
      // When the view yields null roots, nothing is configured and onDone is not run.
      if (roots != null) {
        configurator.configureAndAssociateWith(interpreter, version, roots, onDone);
      }
    }
    else {
      configurator.configureAndAssociateWithProject(interpreter, version, onDone);
    }
  }

  /**
   * Opens the library mappings configurable. Only on OK are the changes committed, inside a write
   * action, before the controls are refreshed.
   */
  private void showUsageScopeDialog() {
    JSLibraryMappings mappings = JSLibraryMappings.getInstance(myProject);
    boolean ok = ShowSettingsUtil.getInstance().editConfigurable(
      myProject,
      new ScriptingContextsConfigurable(myProject, mappings)
    );
    if (ok) {
      ApplicationManager.getApplication().runWriteAction(
        () -> JSLibraryManager.getInstance(myProject).commitChanges(RootsChangeRescanningInfo.RESCAN_DEPENDENCIES_IF_NEEDED)
      );
      handleVersionUpdated(myLastInterpreter, myLastVersion);
    }
  }
}
