/*
 * Manages a project's tool window for language service errors and its single "project errors" tab,
 * created lazily on the event dispatch thread. logProjectErrors gets or builds the panel, calling
 * init to find the tool window by name, replaces the panel's contents with the given errors, and
 * can select and show the tab. Closing the panel hides the window, removes the tab and disposes
 * the panel, while resetToolWindow and dispose drop both the panel and the window reference, so
 * the next log builds them again.
 */
package com.intellij.lang.javascript.service.ui;

import com.intellij.ide.errorTreeView.ErrorTreeElement;
import com.intellij.ide.errorTreeView.NewErrorTreeViewPanel;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.impl.ContentImpl;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.ui.StatusText;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLanguageServiceToolWindowManager implements Disposable {
  /**
   * Category code that makes logErrorsImpl skip an entry; parseCategory returns only 3, 4 or 5.
   */
  private final static int IGNORE_CODE = -1;

  public final @NotNull Project myProject;

  /**
   * The single project errors panel; null before the first log and after close or reset.
   */
  private volatile NewErrorTreeViewPanel myProjectErrorTreeViewPanel;

  private volatile boolean myInitialized;
  protected volatile @Nullable ToolWindow myToolWindow;

  protected final @NotNull String myHelpId;
  private final @NotNull @NlsContexts.TabTitle String myToolWindowName;

  public JSLanguageServiceToolWindowManager(@NotNull Project project,
                                            @NotNull @NlsContexts.TabTitle String toolWindowName,
                                            @NotNull String helpId) {
    myProject = project;
    myToolWindowName = toolWindowName;
    myHelpId = helpId;
  }

  public void show() {
    ToolWindow toolWindow = myToolWindow;
    if (toolWindow != null) {
      toolWindow.show(null);
    }
  }

  public synchronized void init() {
    ThreadingAssertions.assertEventDispatchThread();
    if (myProject.isDisposed()) {
      return;
    }
    // The lookup runs again whenever the window reference is null, including after a reset or a
    // failed lookup, so a missing window is reported on every call.
    if (!myInitialized || myToolWindow == null) {
      ToolWindowManager manager = ToolWindowManager.getInstance(myProject);
      ToolWindow toolWindow = manager.getToolWindow(myToolWindowName);
      // In unit test mode a missing window is tolerated: myToolWindow stays null and
      // initDefaultPanels receives null.
      if (toolWindow == null && !ApplicationManager.getApplication().isUnitTestMode()) {
        JSLanguageServiceQueue.Holder.LOGGER.error("Tool window with id " + myToolWindowName + " isn't registered");
        myInitialized = true;
        return;
      }
      myToolWindow = toolWindow;
      myInitialized = true;
      JSLanguageServiceQueue.Holder.LOGGER.debug("Initialized tool window " + myToolWindowName);
      initDefaultPanels(toolWindow);
    }
  }

  /**
   * Hook for subclasses to add their own tabs; its argument may be null in unit test mode.
   */
  protected void initDefaultPanels(ToolWindow toolWindow) {

  }

  protected @NotNull @NlsContexts.TabTitle String getProjectErrorsTitle() {
    return JavaScriptBundle.message("tab.title.project.errors");
  }

  /**
   * Returns the cached panel if there is one; otherwise it makes sure the tool window exists,
   * builds the panel and adds it as a non-closeable tab. Returns null when no tool window can be
   * found.
   */
  private @Nullable NewErrorTreeViewPanel createProjectErrorsPanel() {
    ThreadingAssertions.assertEventDispatchThread();

    NewErrorTreeViewPanel panel = myProjectErrorTreeViewPanel;
    if (panel != null) return panel;

    ToolWindow toolWindow = myToolWindow;
    if (toolWindow == null) {
      init();
      toolWindow = myToolWindow;
    }
    if (toolWindow == null) return null;

    // The panel needs the tab for its close action and the tab needs the panel, so the Ref is
    // handed over empty and filled once the tab exists.
    Ref<ContentImpl> content = new Ref<>();
    NewErrorTreeViewPanel errorTreeViewPanel = createProjectErrorsPanel(toolWindow, content);
    // Ties the panel's lifetime to this manager, so disposing the manager disposes the panel.
    Disposer.register(this, errorTreeViewPanel);
    ContentImpl contentImpl = new ContentImpl(errorTreeViewPanel, getProjectErrorsTitle(), false);
    contentImpl.setHelpId(myHelpId);
    contentImpl.setCloseable(false);
    content.set(contentImpl);
    toolWindow.getContentManager().addContent(content.get());
    myProjectErrorTreeViewPanel = errorTreeViewPanel;
    return errorTreeViewPanel;
  }

  /**
   * The default close clears the cached panel at once, so a log arriving before the hide callback
   * builds a fresh panel instead of writing to the closing one.
   */
  protected @NotNull JSLanguageServiceErrorTreeViewPanel createProjectErrorsPanel(ToolWindow toolWindow, Ref<ContentImpl> content) {
    return new JSLanguageServiceErrorTreeViewPanel(myProject, myHelpId, null) {
      @Override
      public void close() {
        NewErrorTreeViewPanel oldPanel = myProjectErrorTreeViewPanel;
        myProjectErrorTreeViewPanel = null;
        toolWindow.hide(() -> {
          ContentImpl c = content.get();
          if (c != null) {
            toolWindow.getContentManager().removeContent(c, true);
          }
          if (oldPanel != null) {
            Disposer.dispose(oldPanel);
          }
        });
      }
    };
  }

  /**
   * Each call replaces the errors from the previous call; nothing happens when no tool window is
   * available.
   */
  public void logProjectErrors(@NotNull List<JSAnnotationError> results, boolean setActive) {
    NewErrorTreeViewPanel panel = createProjectErrorsPanel();
    if (panel == null) return;
    logErrorsImpl(panel, results);
    ToolWindow window = myToolWindow;
    if (window == null) return;
    if (setActive) {
      setActivePanel(panel, window);
    }
  }

  private void setActivePanel(NewErrorTreeViewPanel panel, ToolWindow window) {
    // Matches the tab by component identity; if none matches, the window is still shown.
    for (Content content : window.getContentManager().getContents()) {
      if (content.getComponent() == panel) {
        window.getContentManager().setSelectedContent(content);
        break;
      }
    }
    show();
  }

  private void logErrorsImpl(NewErrorTreeViewPanel errorTreeViewPanel, @NotNull List<JSAnnotationError> list) {
    // Cleared first so entries from the previous call do not remain.
    errorTreeViewPanel.getErrorViewStructure().clear();
    for (int i = 0; i < list.size(); i++) {
      JSAnnotationError compilerResult = list.get(i);
      String path = compilerResult.getAbsoluteFilePath();
      VirtualFile file = null;
      if (path != null) {
        // The path is converted to forward slashes for the file system lookup; if no file is
        // found, the message is added without a file.
        file = LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(path));
      }
      int category = parseCategory(compilerResult);
      if (category != IGNORE_CODE) {
        doAddMessage(errorTreeViewPanel, compilerResult, file, category);
      }
    }
    errorTreeViewPanel.updateTree();
  }

  // Maps the service's category name to an error tree message category code
  private static int parseCategory(@NotNull JSAnnotationError compilerResult) {
    String category = compilerResult.getCategory();
    if (category == null) {
      return 4;
    }
    int i;
    // Lowercasing makes the match case-insensitive: "WARNING" gives 5, "Suggestion" gives 3, and
    // "error" or any unknown name gives 4, the same as a missing category.
    switch (StringUtil.toLowerCase(category)) {
      case "info":
      case "suggestion":
        i = 3;
        break;
      case "warning":
        i = 5;
        break;
      default:
        i = 4;
    }
    return i;
  }

  protected void doAddMessage(@NotNull NewErrorTreeViewPanel errorTreeViewPanel,
                              @NotNull JSAnnotationError compilerResult,
                              @Nullable VirtualFile file,
                              int category) {
    String description = StringUtil.notNullize(compilerResult.getDescription());
    // A multi-line description becomes separate lines of one tree entry, so "a\nb" gives ["a",
    // "b"]; the positions passed on are 0-based for JSLanguageServiceAnnotationResult.
    String[] messages = description.split("\n");
    errorTreeViewPanel.addMessage(category, messages, file, compilerResult.getLine(), compilerResult.getColumn(), null);
  }

  @Override
  public synchronized void dispose() {
    resetToolWindow();
  }

  protected void updateCurrentErrorsEmptyText(@NotNull NewErrorTreeViewPanel panel) {
    ThreadingAssertions.assertEventDispatchThread();
    setNotStartedText(panel);
  }

  /**
   * Clears any earlier empty-state text before setting the "not started" message.
   */
  private static void setNotStartedText(@NotNull NewErrorTreeViewPanel panel) {
    final StatusText text = panel.getEmptyText();
    text.clear();
    text.setText(JavaScriptBundle.message("javascript.language.service.tracking.is.not.started"));
  }

  public synchronized void resetToolWindow() {
    // The default project gets no tool window here, so state is left unchanged.
    if (myProject.isDefault()) {
      return;
    }
    // Once the project is disposed, reset may run on any thread; otherwise it must run on the
    // event dispatch thread.
    if (!myProject.isDisposed()) {
      ThreadingAssertions.assertEventDispatchThread();
    }
    NewErrorTreeViewPanel allErrorTreeViewPanel = myProjectErrorTreeViewPanel;
    if (allErrorTreeViewPanel != null) {
      Disposer.dispose(allErrorTreeViewPanel);
    }
    myProjectErrorTreeViewPanel = null;
    myToolWindow = null;
  }

  /**
   * Returns null when there is no window, no selected tab, or the selected tab does not hold a
   * JSLanguageServiceErrorTreeViewPanel.
   */
  public @Nullable ErrorTreeElement getSelectedElement() {
    final ToolWindow toolWindow = myToolWindow;
    if (toolWindow == null) return null;
    Content selectedContent = toolWindow.getContentManager().getSelectedContent();
    if (selectedContent != null) {
      JComponent contentComponent = selectedContent.getComponent();
      if (contentComponent instanceof JSLanguageServiceErrorTreeViewPanel) {
        return ((JSLanguageServiceErrorTreeViewPanel)contentComponent).getSelectedErrorTreeElement();
      }
    }
    return null;
  }
}
