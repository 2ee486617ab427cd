// Stand-in for the host platform: builds a popup that lets the user choose from a list, table or tree. It keeps what
// it is given; the popup it creates holds the chooser and its listeners, and opens no window.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.GenericListComponentUpdater;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.ActiveComponent;
import com.intellij.ui.JBSplitter;
import com.intellij.ui.popup.AbstractPopup;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import com.intellij.util.Processor;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

/**
 * Keeps the title, ad text, filtering namer, south and east components, listeners and a few flags,
 * and puts them into the popup that createPopup builds. Most other setters ignore their argument
 * and only return the builder, whereas the platform's builder acts on each of them.
 */
public class PopupChooserBuilder<T> implements IPopupChooserBuilder<T> {
  private final JComponent chooser;
  private final List<JBPopupListener> listeners = new ArrayList<>();
  private String title;
  private String adText;
  private Function<? super T, String> namer;
  private JComponent southComponent;
  private JComponent eastComponent;
  private boolean autoselectOnMouseMove = true;
  private boolean autoPackHeightOnFiltering = true;
  private int visibleRowCount = 15;
  private javax.swing.JScrollPane scrollPane;

  public PopupChooserBuilder(JList<T> list) {
    chooser = list;
  }

  public PopupChooserBuilder(JTable table) {
    chooser = table;
  }

  public PopupChooserBuilder(JTree tree) {
    chooser = tree;
  }

  public PopupChooserBuilder<T> setTitle(String title) { this.title = title; return this; }

  /**
   * The callback is dropped here, so choosing an item runs nothing; the platform's builder calls
   * it with the chosen item.
   */
  public IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback) { return this; }

  public IPopupChooserBuilder<T> setItemsChosenCallback(Consumer<? super Set<? extends T>> callback) { return this; }

  public PopupChooserBuilder<T> setItemChosenCallback(Runnable runnable) { return this; }

  public PopupChooserBuilder<T> setSouthComponent(JComponent component) { southComponent = component; return this; }

  public PopupChooserBuilder<T> setEastComponent(JComponent component) { eastComponent = component; return this; }

  public PopupChooserBuilder<T> setCouldPin(Processor<? super JBPopup> callback) { return this; }

  public PopupChooserBuilder<T> setRequestFocus(boolean requestFocus) { return this; }

  public PopupChooserBuilder<T> setResizable(boolean forceResizable) { return this; }

  public PopupChooserBuilder<T> setMovable(boolean forceMovable) { return this; }

  public PopupChooserBuilder<T> setDimensionServiceKey(String key) { return this; }

  public PopupChooserBuilder<T> setUseDimensionServiceForXYLocation(boolean use) { return this; }

  public PopupChooserBuilder<T> setCommandButton(ActiveComponent commandButton) { return this; }

  public PopupChooserBuilder<T> setModalContext(boolean modalContext) { return this; }

  public PopupChooserBuilder<T> setMinSize(Dimension dimension) { return this; }

  public PopupChooserBuilder<T> registerKeyboardAction(KeyStroke keyStroke, ActionListener actionListener) { return this; }

  public PopupChooserBuilder<T> setCancelKeyEnabled(boolean enabled) { return this; }

  public PopupChooserBuilder<T> setCancelCallback(Computable<Boolean> callback) { return this; }

  public PopupChooserBuilder<T> setCancelOnClickOutside(boolean cancelOnClickOutside) { return this; }

  public PopupChooserBuilder<T> setCancelOnWindowDeactivation(boolean cancelOnWindowDeactivation) { return this; }

  public IPopupChooserBuilder<T> setCancelOnOtherWindowOpen(boolean cancelOnWindow) { return this; }

  public PopupChooserBuilder<T> setSettingButton(Component button) { return this; }

  public PopupChooserBuilder<T> addListener(JBPopupListener listener) { listeners.add(listener); return this; }

  public PopupChooserBuilder<T> setFilteringEnabled(Function<Object, String> namer) { this.namer = namer; return this; }

  public PopupChooserBuilder<T> setNamerForFiltering(Function<? super T, String> namer) { this.namer = namer; return this; }

  public Function<? super T, String> getItemsNamer() { return namer; }

  public PopupChooserBuilder<T> setFilterAlwaysVisible(boolean state) { return this; }

  public PopupChooserBuilder<T> setAutoSelectIfEmpty(boolean autoSelect) { return this; }

  public IPopupChooserBuilder<T> setSelectionMode(int selection) {
    if (chooser instanceof JList<?> list) list.setSelectionMode(selection);
    return this;
  }

  @SuppressWarnings("unchecked")
  public IPopupChooserBuilder<T> setSelectedValue(T preselection, boolean shouldScroll) {
    if (chooser instanceof JList<?> list) list.setSelectedValue(preselection, shouldScroll);
    return this;
  }

  public IPopupChooserBuilder<T> setItemSelectedCallback(Consumer<? super T> callback) { return this; }

  public IPopupChooserBuilder<T> setFont(Font font) { chooser.setFont(font); return this; }

  @SuppressWarnings("unchecked")
  public IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer) {
    if (chooser instanceof JList<?> list) ((JList<T>)list).setCellRenderer(renderer);
    return this;
  }

  public GenericListComponentUpdater<T> getBackgroundUpdater() { return null; }

  public IPopupChooserBuilder<T> withHintUpdateSupply() { return this; }

  public PopupChooserBuilder<T> addAdditionalChooseKeystroke(KeyStroke keyStroke) { return this; }

  public PopupChooserBuilder<T> setContentSplitter(JBSplitter splitter) { return this; }

  public PopupChooserBuilder<T> setAdText(String ad) { return setAdText(ad, 0); }

  /**
   * The alignment is ignored here; the platform's builder lays out the ad text by it.
   */
  public PopupChooserBuilder<T> setAdText(String ad, int alignment) { adText = ad; return this; }

  public IPopupChooserBuilder<T> setAccessibleName(String title) { chooser.getAccessibleContext().setAccessibleName(title); return this; }

  public int getVisibleRowCount() { return visibleRowCount; }

  public IPopupChooserBuilder<T> setVisibleRowCount(int visibleRowCount) { this.visibleRowCount = visibleRowCount; return this; }

  public PopupChooserBuilder<T> setCloseOnEnter(boolean closeOnEnter) { return this; }

  public PopupChooserBuilder<T> setFocusOwners(Component[] focusOwners) { return this; }

  public JComponent getChooserComponent() { return chooser; }

  /** The scroll pane of the chooser; the popup here holds the chooser without one, so a pane of its own. */
  public javax.swing.JScrollPane getScrollPane() {
    if (scrollPane == null) scrollPane = new javax.swing.JScrollPane();
    return scrollPane;
  }

  public PopupChooserBuilder<T> setAlpha(float alpha) { return this; }

  public PopupChooserBuilder<T> setMayBeParent(boolean mayBeParent) { return this; }

  public JComponent getPreferableFocusComponent() { return chooser; }

  protected void addCenterComponentToContentPane(JPanel contentPane, JComponent component) {
    contentPane.add(component, BorderLayout.CENTER);
  }

  public PopupChooserBuilder<T> setAutoselectOnMouseMove(boolean doAutoSelect) { autoselectOnMouseMove = doAutoSelect; return this; }

  public boolean isAutoselectOnMouseMove() { return autoselectOnMouseMove; }

  public IPopupChooserBuilder<T> setAutoPackHeightOnFiltering(boolean autoPackHeightOnFiltering) {
    this.autoPackHeightOnFiltering = autoPackHeightOnFiltering;
    return this;
  }

  public boolean isAutoPackHeightOnFiltering() { return autoPackHeightOnFiltering; }

  /** A popup that holds the chooser (with the south and east components) under its title, with the listeners added. */
  @Override
  public JBPopup createPopup() {
    AbstractPopup popup = new AbstractPopup();
    JPanel contentPane = new JPanel(new BorderLayout());
    addCenterComponentToContentPane(contentPane, chooser);
    if (southComponent != null) contentPane.add(southComponent, BorderLayout.SOUTH);
    if (eastComponent != null) contentPane.add(eastComponent, BorderLayout.EAST);
    popup.getContent().add(contentPane);
    if (title != null) popup.setCaption(title);
    if (adText != null) popup.setAdText(adText, 0);
    listeners.forEach(popup::addListener);
    return popup;
  }
}
