/*
 * Shows a per-project popup with a build-tool task tree, a selector for switching between
 * build-tool services, and add, remove and reload buttons. The public showPopup decides which
 * application service to show, then delegates to the private overload that builds and displays the
 * popup. Two values are stored as user data on the Project, so each project keeps its own: the
 * last service shown and a weak reference to the current popup. hidePopup and the visibility check
 * in showPopup both read that reference. Picking another service in the selector closes the popup
 * and opens a new one for the chosen service once the old one has closed.
 */
package com.intellij.lang.javascript.buildTools.base.actions;

import com.intellij.CommonBundle;
import com.intellij.icons.AllIcons;
import com.intellij.lang.javascript.buildTools.base.JsbtApplicationService;
import com.intellij.lang.javascript.buildTools.base.JsbtFileManager;
import com.intellij.lang.javascript.buildTools.base.JsbtService;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskTreeView;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ShortcutSet;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.ComponentPopupBuilder;
import com.intellij.openapi.ui.popup.IconButton;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBDimension;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsbtShowPopupAction extends AnAction implements DumbAware {
  /**
   * Lets the next popup for this project open on the same build tool, provided that tool still has
   * build files.
   */
  private static final Key<JsbtApplicationService> LAST_SHOWN_SERVICE = Key.create("LAST_SHOWN_SERVICE");
  /**
   * Held weakly so a closed popup can be collected, after which getCurrentPopup returns null.
   */
  private static final Key<WeakReference<JBPopup>> CURRENT_POPUP = Key.create("CURRENT_POPUP");

  @Override
  public void update(@NotNull final AnActionEvent e) {
    final Project project = e.getProject();
    // The default project never shows the popup, so the action is both disabled and hidden there.
    if (project == null || project.isDefault()) {
      e.getPresentation().setEnabledAndVisible(false);
    } else {
      boolean visible = false;
      // Stops at the first service whose file manager reports build files; with no services, or
      // none with build files, the action stays hidden.
      for (JsbtApplicationService appService : JsbtApplicationService.getAllServices()) {
        final JsbtService service = appService.getProjectService(project);
        final JsbtFileManager fileManager = service.getFileManager();
        if (fileManager.hasBuildfiles()) {
          visible = true;
          break;
        }
      }
      // Enabled is set regardless of visibility; the hidden state alone keeps the action out of
      // menus.
      e.getPresentation().setEnabled(true);
      e.getPresentation().setVisible(visible);
    }
  }

  @NotNull
  @Override
  public ActionUpdateThread getActionUpdateThread() {
    // update walks every service and file manager, so it runs on a background thread rather than
    // the UI thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    final Project project = e.getProject();
    if (project == null || project.isDefault()) {
      return;
    }
    showPopup(project);
  }

  public static void showPopup(@NotNull final Project project) {
    final JBPopup currentPopup = getCurrentPopup(project);
    // A second invocation while the popup is showing does nothing instead of stacking another
    // popup.
    if (currentPopup != null && currentPopup.isVisible()) {
      return;
    }

    JsbtApplicationService lastShownService = getLastShownService(project);
    // The remembered service is dropped if its build files are gone, and the first service that
    // has any is used instead.
    if (lastShownService == null || !lastShownService.getProjectService(project).getFileManager().hasBuildfiles()) {
      for (JsbtApplicationService appService : JsbtApplicationService.getAllServices()) {
        final JsbtService service = appService.getProjectService(project);
        if (service.getFileManager().hasBuildfiles()) {
          lastShownService = appService;
          break;
        }
      }
    }

    // Only a service with build files is remembered. If none has any, the first registered service
    // is shown without being stored, so the next call searches again. With no services at all,
    // nothing opens.
    if (lastShownService != null) {
      setLastShownService(project, lastShownService);
    } else {
      lastShownService = ContainerUtil.getFirstItem(JsbtApplicationService.getAllServices());
    }

    if (lastShownService != null) {
      final JBPopup popup = showPopup(project, lastShownService);
      popup.setRequestFocus(true);
      setCurrentPopup(project, popup);
    }
  }

  @Nullable
  private static JsbtApplicationService getLastShownService(@NotNull final Project project) {
    return LAST_SHOWN_SERVICE.get(project);
  }

  private static void setLastShownService(@NotNull final Project project,
                                          @Nullable final JsbtApplicationService service) {
    LAST_SHOWN_SERVICE.set(project, service);
  }

  @Nullable
  private static JBPopup getCurrentPopup(@NotNull final Project project) {
    final WeakReference<JBPopup> popupRef = CURRENT_POPUP.get(project);
    return popupRef != null ? popupRef.get() : null;
  }

  private static void setCurrentPopup(@NotNull final Project project, @NotNull final JBPopup popup) {
    CURRENT_POPUP.set(project, new WeakReference<>(popup));
  }

  /**
   * Returns true only when a visible popup was actually cancelled.
   */
  public static boolean hidePopup(@NotNull final Project project) {
    final JBPopup currentPopup = getCurrentPopup(project);
    if (currentPopup != null && currentPopup.isVisible()) {
      currentPopup.cancel();
      return true;
    }
    return false;
  }

  @NotNull
  private static JBPopup showPopup(@NotNull final Project project,
                                   @NotNull final JsbtApplicationService service) {
    // Appending the service name gives each service's popup tree its own id.
    final JsbtTaskTreeView treeView =
      service.getProjectService(project).createTaskTreeView("tools.popup" + service.getName());
    treeView.init();
    final Tree tree = treeView.getComponent();
    final AnAction[] actions = {
      new JsbtAddBuildfileAction(service),
      new JsbtRemoveBuildfileAction(service, treeView),
      new JsbtReloadTasksAction(treeView),
    };

    // Binding the shortcuts to the tree lets them fire while keyboard focus is in the tree.
    for (AnAction action : actions) {
      final ShortcutSet shortcutSet = action.getShortcutSet();
      action.registerCustomShortcutSet(shortcutSet, tree);
    }

    // Filled only after the popup is built, because the selector action below must exist before
    // the popup does.
    final Ref<JBPopup> popupRef = Ref.create();
    final DefaultActionGroup actionGroup = new DefaultActionGroup();
    final JsbtServiceComboBoxAction serviceComboBoxAction = new JsbtServiceComboBoxAction(service) {
      @Override
      protected void onValueChanged(@NotNull final JsbtApplicationService service, @NotNull final AnActionEvent e) {
        super.onValueChanged(service, e);

        final JBPopup popup = popupRef.get();
        if (popup != null && !popup.isDisposed()) {
          // The replacement popup is opened from onClosed, so the old popup is fully closed before
          // the new one appears. It calls the private overload directly, which skips the
          // already-visible check.
          popup.addListener(new JBPopupListener() {
            @Override
            public void onClosed(@NotNull LightweightWindowEvent event) {
              setLastShownService(project, service);
              final JBPopup newPopup = JsbtShowPopupAction.showPopup(project, service);
              setCurrentPopup(project, newPopup);
            }
          });
          popup.closeOk(null);
        }
      }
    };
    // Ctrl+Alt+Down pressed in the tree invokes the service selector.
    serviceComboBoxAction.registerCustomShortcutSet(new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK)), tree);
    serviceComboBoxAction.setSmallVariant(true);
    actionGroup.add(serviceComboBoxAction);
    actionGroup.addSeparator();
    actionGroup.addAll(actions);

    final ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("JavaScriptBuildTool", actionGroup, true);
    actionToolbar.setTargetComponent(tree);
    actionToolbar.setMinimumButtonSize(new JBDimension(22, 22));
    final JComponent toolbarComponent = actionToolbar.getComponent();
    // The toolbar and every nested JComponent are made non-opaque so the popup's own background
    // shows behind the buttons.
    setNotOpaqueRecursively(toolbarComponent);

    final JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    final Dimension treePrefSize = tree.getPreferredSize();
    // Each side takes the tree's preferred size clamped to a scaled range: 250 to 400 wide and 250
    // to 500 high. At scale 1, a tree preferring 600 by 100 gives a 400 by 250 viewport.
    scrollPane.getViewport().setPreferredSize(new Dimension(
      Math.max(JBUIScale.scale(250), Math.min(treePrefSize.width, JBUIScale.scale(400))),
      Math.max(JBUIScale.scale(250), Math.min(treePrefSize.height, JBUIScale.scale(500)))
    ));

    // Cancellation is allowed only while the modality state at creation is still current. A modal
    // dialog opened over the popup therefore does not close it.
    final ModalityState current = ModalityState.current();
    final ComponentPopupBuilder builder = JBPopupFactory.getInstance().createComponentPopupBuilder(scrollPane, tree)
      .setMayBeParent(true)
      .setRequestFocus(true)
      .setFocusable(true)
      .setFocusOwners(new Component[]{tree})
      .setLocateWithinScreenBounds(true)
      .setCancelOnOtherWindowOpen(false)
      .setMovable(true)
      .setResizable(true)
      .setSettingButtons(toolbarComponent)
      .setCancelOnWindowDeactivation(false)
      .setCancelOnClickOutside(true)
      .setCancelCallback(() -> current.equals(ModalityState.current()))
      .setDimensionServiceKey(project, "jetbrains.javascript.buildTools.run-task-popup", true)
      .setMinSize(new Dimension(JBUIScale.scale(200), JBUIScale.scale(200)))
      .setCancelButton(new IconButton(CommonBundle.message("action.text.close"), AllIcons.Actions.Close, AllIcons.Actions.CloseHovered));

    final JBPopup popup = builder.createPopup();
    popupRef.set(popup);
    // The tree view is disposed together with the popup.
    Disposer.register(popup, treeView);
    // When the tree view fires its action callback, the popup closes normally.
    treeView.addActionCallback(() -> popup.closeOk(null));

    popup.showCenteredInCurrentWindow(project);
    return popup;
  }

  /**
   * Recursion descends only through JComponents; any other component and its children are left
   * untouched.
   */
  private static void setNotOpaqueRecursively(@NotNull final Component component) {
    if (component instanceof JComponent) {
      ((JComponent)component).setOpaque(false);
      for (Component c : ((JComponent)component).getComponents()) {
        setNotOpaqueRecursively(c);
      }
    }
  }
}
