// Stand-in for the host platform: a tool window of a project.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

public interface ToolWindow {
  String getId();

  /** The window's contents once they are made; none are made here, as no tool window is shown. */
  ContentManager getContentManagerIfCreated();

  // What a tool window shown in a frame does; the framed tool windows here are not shown, so they do none of it.

  private static UnsupportedOperationException notShown() {
    return new UnsupportedOperationException("the tool window is not shown");
  }

  default com.intellij.openapi.Disposable getDisposable() { throw notShown(); }

  default com.intellij.openapi.project.Project getProject() { throw notShown(); }

  default boolean isDisposed() { return false; }

  default javax.swing.JComponent getComponent() { throw notShown(); }

  /**
   * Throws in this stub, unlike the platform, whose getContentManager gives the window's content
   * manager and creates it if it is not yet made.
   */
  default ContentManager getContentManager() { throw notShown(); }

  default com.intellij.util.ui.StatusText getEmptyText() { return null; }

  default ToolWindowAnchor getAnchor() { throw notShown(); }

  default void setAnchor(ToolWindowAnchor anchor, Runnable runnable) { throw notShown(); }

  default boolean canCloseContents() { return false; }

  default boolean isSplitMode() { return false; }

  default void setSplitMode(boolean split, Runnable runnable) { throw notShown(); }

  default com.intellij.openapi.util.ActionCallback getReady(Object requestor) { throw notShown(); }

  /**
   * Fixed at false in this stub, whatever was called before; on the platform it tells whether the
   * window is shown.
   */
  default boolean isVisible() { return false; }

  default boolean isActive() { return false; }

  default void activate(Runnable runnable, boolean autoFocusContents, boolean forced) { throw notShown(); }

  default void activate(Runnable runnable) { activate(runnable, true, true); }

  default void activate(Runnable runnable, boolean autoFocusContents) { activate(runnable, autoFocusContents, true); }

  default void show(Runnable runnable) { throw notShown(); }

  default void hide(Runnable runnable) { throw notShown(); }

  default void remove() { throw notShown(); }

  default boolean isAutoHide() { return false; }

  default void setAutoHide(boolean value) { throw notShown(); }

  default ToolWindowType getType() { throw notShown(); }

  default void setType(ToolWindowType type, Runnable runnable) { throw notShown(); }

  default javax.swing.Icon getIcon() { return null; }

  default void setIcon(javax.swing.Icon icon) { throw notShown(); }

  default String getTitle() { return null; }

  default void setTitle(String title) { throw notShown(); }

  default String getStripeTitle() { return getId(); }

  default java.util.function.Supplier<String> getStripeTitleProvider() { return this::getStripeTitle; }

  default void setStripeTitle(String title) { throw notShown(); }

  default void setStripeTitleProvider(java.util.function.Supplier<String> title) { throw notShown(); }

  /**
   * Fixed at false in this stub; on the platform it tells whether the window can be opened.
   */
  default boolean isAvailable() { return false; }

  default void setAvailable(boolean value) { throw notShown(); }

  default void setAvailable(boolean value, Runnable runnable) { throw notShown(); }

  default void setContentUiType(ToolWindowContentUiType type, Runnable runnable) { throw notShown(); }

  default void setDefaultContentUiType(ToolWindowContentUiType type) { throw notShown(); }

  default ToolWindowContentUiType getContentUiType() { return ToolWindowContentUiType.TABBED; }

  default void installWatcher(ContentManager contentManager) { throw notShown(); }

  default void addContentManagerListener(com.intellij.ui.content.ContentManagerListener listener) { throw notShown(); }

  default void setDefaultState(ToolWindowAnchor anchor, ToolWindowType type, java.awt.Rectangle floatingBounds) { throw notShown(); }

  default void setToHideOnEmptyContent(boolean hideOnEmpty) { throw notShown(); }

  default boolean isShowStripeButton() { return false; }

  default void setShowStripeButton(boolean value) { throw notShown(); }

  default void showContentPopup(java.awt.event.InputEvent inputEvent) { throw notShown(); }

  default void setTitleActions(java.util.List<? extends com.intellij.openapi.actionSystem.AnAction> actions) { throw notShown(); }

  default void setAdditionalGearActions(com.intellij.openapi.actionSystem.ActionGroup additionalGearActions) { throw notShown(); }

  default void setTabActions(com.intellij.openapi.actionSystem.AnAction... actions) { throw notShown(); }

  default void setTabDoubleClickActions(java.util.List<com.intellij.openapi.actionSystem.AnAction> actions) { throw notShown(); }
}
