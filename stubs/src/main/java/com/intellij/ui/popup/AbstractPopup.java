// Stand-in for the host platform: a popup. It opens no window here: showing marks its content as shown,
// tells its listeners and keeps where it was asked to show.
package com.intellij.ui.popup;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.ui.popup.PopupShowOptionsBuilder;
import com.intellij.openapi.ui.popup.StackingPopupDispatcher;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.ui.CaptionPanel;
import com.intellij.ui.ComponentUtil;
import com.intellij.ui.TitlePanel;
import com.intellij.ui.awt.RelativePoint;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JComponent;
import javax.swing.JPanel;
import org.jetbrains.annotations.NotNull;

public class AbstractPopup implements JBPopup {
  private final List<JBPopupListener> listeners = new CopyOnWriteArrayList<>();
  private final JComponent content = new JPanel();
  private final TitlePanel caption = new TitlePanel(null, null);
  private Project project;
  private Component owner;
  private Point location;
  private Dimension size;
  private Dimension minimumSize;
  private String adText;
  private String speedSearchEmptyText;
  private boolean speedSearchAlwaysShown;
  private boolean requestFocus = true;
  private boolean visible;
  private boolean disposed;
  private boolean ok;
  private Runnable finalRunnable;

  public void addListener(JBPopupListener listener) {
    listeners.add(listener);
  }

  public void removeListener(JBPopupListener listener) {
    listeners.remove(listener);
  }

  public void setAdText(String text, int alignment) {
    adText = text;
  }

  public CaptionPanel getTitle() {
    return caption;
  }

  public void setCaption(String title) {
    caption.setText(title);
  }

  public boolean isModalContext() {
    return false;
  }

  public void setFinalRunnable(Runnable finalRunnable) {
    this.finalRunnable = finalRunnable;
  }

  public void setRequestFocus(boolean requestFocus) {
    this.requestFocus = requestFocus;
  }

  public void setMinimumSize(Dimension size) {
    minimumSize = size;
  }

  public void setShowHints(boolean show) {
  }

  public void setSpeedSearchAlwaysShown() {
    speedSearchAlwaysShown = true;
  }

  public void setSpeedSearchEmptyText(String text) {
    speedSearchEmptyText = text;
  }

  public boolean canShow() {
    return !visible && !disposed;
  }

  public boolean isFocused() {
    // True while shown if focus was requested; no real focus is checked.
    return visible && requestFocus;
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  public JComponent getContent() {
    return content;
  }

  public JComponent getComponent() {
    return content;
  }

  public Project getProject() {
    return project;
  }

  public boolean isPersistent() {
    return false;
  }

  public boolean isNativePopup() {
    return false;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  /** Tells the listeners that the popup is about to show. */
  protected void beforeShow() {
    for (JBPopupListener listener : listeners) listener.beforeShown(new LightweightWindowEvent(this));
  }

  @Override
  public void show(@NotNull Component owner) {
    if (!canShow()) return;
    this.owner = owner;
    beforeShow();
    visible = true;
    StackingPopupDispatcher.getInstance().onPopupShown(this);
  }

  public void show(RelativePoint point) {
    location = point.getPoint();
    show(point.getComponent());
  }

  public void showInCenterOf(Component component) {
    location = new Point(component.getWidth() / 2, component.getHeight() / 2);
    show(component);
  }

  public void showUnderneathOf(Component component) {
    showUnderneathOf(component, true);
  }

  public void showUnderneathOf(Component component, boolean useAlignment) {
    location = new Point(0, component.getHeight());
    show(component);
  }

  public void showInBestPositionFor(DataContext dataContext) {
    show(dataContext.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT));
  }

  public void showInBestPositionFor(Editor editor) {
    show(editor.getContentComponent());
  }

  public void showInScreenCoordinates(Component owner, Point point) {
    location = point;
    show(owner);
  }

  public Point getBestPositionFor(DataContext dataContext) {
    // Always the origin here; the platform works out a position from the context.
    return new Point();
  }

  public void showInFocusCenter() {
    show(WindowManager.getInstance().getFocusedComponent(project));
  }

  public void showCenteredInCurrentWindow(Project project) {
    this.project = project;
    show(getCurrentWindow(project));
  }

  public void showImpl(PopupShowOptionsBuilder showOptions) {
    show(showOptions.build().getOwner());
  }

  /** The window that has the focus, where a popup shown in the project's window goes. */
  protected static Window getCurrentWindow(Project project) {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
  }

  public void setSize(Dimension size) {
    this.size = size;
  }

  public Dimension getSize() {
    return size;
  }

  public void pack(boolean width, boolean height) {
    // Both flags are ignored: the size always becomes the content's preferred size.
    size = content.getPreferredSize();
  }

  /**
   * Does nothing in this stub, which has no window to move.
   */
  public void moveToFitScreen() {
  }

  @Override
  public void cancel() {
    cancel(null);
  }

  /** Closes the popup: tells the listeners and runs the final runnable once. */
  public void cancel(InputEvent e) {
    if (!visible) return;
    visible = false;
    StackingPopupDispatcher.getInstance().onPopupHidden(this);
    for (JBPopupListener listener : listeners) listener.onClosed(new LightweightWindowEvent(this, ok));
    Runnable runnable = finalRunnable;
    finalRunnable = null;
    if (runnable != null) runnable.run();
  }

  @Override
  public void closeOk(InputEvent e) {
    setOk(true);
    cancel(e);
  }

  @Override
  public boolean isDisposed() {
    return disposed;
  }

  @Override
  public void dispose() {
    cancel(null);
    disposed = true;
  }
}
