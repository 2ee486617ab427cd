/*
 * Base for panels built over a model of type T: initComponents calls layoutComponents, which adds
 * the panel that createContentPanel makes, so a subclass changes the content by overriding that
 * factory method. The other hooks do nothing or return false or zero by default, and the model and
 * title are set once in a constructor.
 */
package com.intellij.ide.welcome;

import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ide.survey.trial.CallChannel;
import com.intellij.ui.InlineBanner;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBUI;

import javax.swing.JPanel;

/** A panel of the licence dialog over its model; subclasses make its components and content. */
abstract class BasePanel<T> extends JBPanel<BasePanel<T>> {
  static final CallChannel<Object> ERROR_GROUP = new CallChannel<>();
  static final CallChannel<Object> INFO_GROUP = new CallChannel<>();
  static final CallChannel<Object> ACTION_CONTEXT = new CallChannel<>();

  private static int layoutFlag;
  private static int checkFlag;

  protected final T model;
  BannerType bannerType;
  private final String title;

  /**
   * Casts the untyped model to T unchecked, so a model of the wrong type fails only where a
   * subclass uses it as T; the title stays null here.
   */
  @SuppressWarnings("unchecked")
  BasePanel(Object model, short keyHigh, short keyMiddle, int keyLow) {
    this.model = (T) model;
    this.title = null;
  }

  @SuppressWarnings("unchecked")
  BasePanel(Object model, long key, String title) {
    this.model = (T) model;
    this.title = title;
  }

  BasePanel(long key, T model) {
    this.model = model;
    this.title = null;
  }

  static int layoutFlag() {
    return layoutFlag;
  }

  static int checkFlag() {
    return checkFlag;
  }

  /**
   * With the default methods each call appends another content panel, since layoutComponents adds
   * without removing earlier children.
   */
  void initComponents(long key) {
    layoutComponents(key);
  }

  void layoutComponents(long key) {
    add(createContentPanel(key));
  }

  JPanel createContentPanel(long key) {
    return new JPanel();
  }

  void customizeBanner(InlineBanner banner, long key) {
  }

  boolean isOverlayMode() {
    return false;
  }

  int getPriority(long key) {
    return 0;
  }

  void onModelChanged(long key) {
  }

  /**
   * JBUI.scale adapts the 20 pixels to the UI scale, so at a 200% scale this returns 40.
   */
  int getContentInset(long key) {
    return JBUI.scale(20);
  }

  /**
   * Turning opacity off lets the parent's background show through the new panel.
   */
  JBPanel<?> createPanel(long key) {
    JBPanel<?> panel = new JBPanel<>();
    panel.setOpaque(false);
    return panel;
  }
}
