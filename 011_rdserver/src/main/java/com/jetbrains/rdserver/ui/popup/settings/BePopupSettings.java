/*
 * Holds the mutable settings of one popup that a client shows for the host, tied to a client
 * session fixed at construction. Setters change the fields, a content provider may adjust them in
 * modifySettings, and getBeModel reads title, position context and modality together with the
 * provider's content to build the client-side model. Most flags start false or null; requestFocus,
 * cancelOnClickOutside, cancelOnWindowDeactivation and cancelKeyEnabled start true.
 */
package com.jetbrains.rdserver.ui.popup.settings;

import com.intellij.openapi.client.ClientAppSession;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.ActiveComponent;
import com.intellij.ui.ActiveIcon;
import com.intellij.ui.popup.AbstractPopup;
import com.intellij.util.Processor;
import com.jetbrains.rd.ide.model.BeAbstractPopup;
import com.jetbrains.rd.ide.model.BePopupPositionContext;
import com.jetbrains.rd.util.lifetime.Lifetime;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JComponent;

/** What a popup that a client shows for the host is like: the settings that its builder and the popup are given. */
public class BePopupSettings {
  /**
   * Fixed for the object's life; BeLuxPopupContentProvider and BeListPopupContentProvider read it
   * through getSession when they build content.
   */
  private final ClientAppSession session;
  /**
   * Copy-on-write, so adding a listener while another thread walks the list causes no
   * concurrent-modification failure; the getter hands out this live list, so callers add to it
   * directly.
   */
  private final List<JBPopupListener> popupListeners = new CopyOnWriteArrayList<>();
  /**
   * Starts with both icons null and stays the same instance, since there is no setter; callers
   * change the instance that getTitleIcon returns.
   */
  private final ActiveIcon titleIcon = new ActiveIcon(null, null);
  private String adText;
  private String title;
  private boolean modal;
  /**
   * Starts true, as do cancelOnClickOutside and cancelOnWindowDeactivation; a setter call is
   * needed to turn each off.
   */
  private boolean requestFocus = true;
  private Dimension minimumSize;
  private boolean speedSearchAlwaysShown;
  private String speedSearchEmptyText;
  private boolean cancelOnClickOutside = true;
  /**
   * Unlike cancelOnClickOutside and cancelOnWindowDeactivation, this cancel flag starts false.
   */
  private boolean cancelOnOtherWindowOpen;
  private boolean cancelOnWindowDeactivation = true;
  /**
   * Where the client places the popup; it is null unless set and goes into the model as it is, so
   * a null context reaches getBeModel's result unchanged.
   */
  private BePopupPositionContext context;
  /**
   * Null unless set; it is separate from minimumSize, and getBeModel reads neither.
   */
  private Dimension size;
  private boolean ok;
  private Component owner;
  /**
   * Off by default; BeListPopupContentProvider.modifySettings turns it on for list, table and tree
   * popups.
   */
  private boolean focusable;
  private JComponent footer;
  /**
   * Null unless set; this class only stores and returns it and never calls it.
   */
  private Processor<? super JBPopup> pinCallback;
  private boolean resizable;
  private boolean movable;
  private String dimensionServiceKey;
  private boolean useKeyForXYLocation;
  private ActiveComponent rightToolbarComponent;
  private Component leftToolbarComponent;
  private boolean cancelKeyEnabled = true;
  /**
   * Null unless set; it is stored here and handed back by getCancelCallback without being called.
   */
  private Computable<Boolean> cancelCallback;

  /**
   * The session is the only constructor argument and has no setter.
   */
  public BePopupSettings(ClientAppSession session) {
    this.session = session;
  }

  public ClientAppSession getSession() {
    return session;
  }

  public List<JBPopupListener> getPopupListeners() {
    return popupListeners;
  }

  public ActiveIcon getTitleIcon() {
    return titleIcon;
  }

  /** The model that the client shows for [popup]: the content that [contentProvider] gives, under these settings. */
  public BeAbstractPopup getBeModel(Lifetime lifetime, AbstractPopup popup, BePopupContentProvider contentProvider) {
    // Title, context and modal are read at this moment, so later setter calls don't change the
    // returned model; createContent receives this object, so a provider can read the session and
    // other settings from it.
    return new BeAbstractPopup(contentProvider.createContent(lifetime, this), title, context, modal);
  }

  public String getAdText() {
    return adText;
  }

  public void setAdText(String adText) {
    this.adText = adText;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean isModal() {
    return modal;
  }

  public void setModal(boolean modal) {
    this.modal = modal;
  }

  public boolean getRequestFocus() {
    return requestFocus;
  }

  public void setRequestFocus(boolean requestFocus) {
    this.requestFocus = requestFocus;
  }

  public Dimension getMinimumSize() {
    return minimumSize;
  }

  public void setMinimumSize(Dimension minimumSize) {
    this.minimumSize = minimumSize;
  }

  public boolean getSpeedSearchAlwaysShown() {
    return speedSearchAlwaysShown;
  }

  public void setSpeedSearchAlwaysShown(boolean speedSearchAlwaysShown) {
    this.speedSearchAlwaysShown = speedSearchAlwaysShown;
  }

  public String getSpeedSearchEmptyText() {
    return speedSearchEmptyText;
  }

  public void setSpeedSearchEmptyText(String speedSearchEmptyText) {
    this.speedSearchEmptyText = speedSearchEmptyText;
  }

  public boolean getCancelOnClickOutside() {
    return cancelOnClickOutside;
  }

  public void setCancelOnClickOutside(boolean cancelOnClickOutside) {
    this.cancelOnClickOutside = cancelOnClickOutside;
  }

  public boolean getCancelOnOtherWindowOpen() {
    return cancelOnOtherWindowOpen;
  }

  public void setCancelOnOtherWindowOpen(boolean cancelOnOtherWindowOpen) {
    this.cancelOnOtherWindowOpen = cancelOnOtherWindowOpen;
  }

  public boolean getCancelOnWindowDeactivation() {
    return cancelOnWindowDeactivation;
  }

  public void setCancelOnWindowDeactivation(boolean cancelOnWindowDeactivation) {
    this.cancelOnWindowDeactivation = cancelOnWindowDeactivation;
  }

  public BePopupPositionContext getContext() {
    return context;
  }

  public void setContext(BePopupPositionContext context) {
    this.context = context;
  }

  public Dimension getSize() {
    return size;
  }

  public void setSize(Dimension size) {
    this.size = size;
  }

  public boolean getOk() {
    return ok;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  public Component getOwner() {
    return owner;
  }

  public void setOwner(Component owner) {
    this.owner = owner;
  }

  public boolean getFocusable() {
    return focusable;
  }

  public void setFocusable(boolean focusable) {
    this.focusable = focusable;
  }

  public JComponent getFooter() {
    return footer;
  }

  public void setFooter(JComponent footer) {
    this.footer = footer;
  }

  public Processor<? super JBPopup> getPinCallback() {
    return pinCallback;
  }

  public void setPinCallback(Processor<? super JBPopup> pinCallback) {
    this.pinCallback = pinCallback;
  }

  public boolean getResizable() {
    return resizable;
  }

  public void setResizable(boolean resizable) {
    this.resizable = resizable;
  }

  public boolean getMovable() {
    return movable;
  }

  public void setMovable(boolean movable) {
    this.movable = movable;
  }

  public String getDimensionServiceKey() {
    return dimensionServiceKey;
  }

  public void setDimensionServiceKey(String dimensionServiceKey) {
    this.dimensionServiceKey = dimensionServiceKey;
  }

  public boolean getUseKeyForXYLocation() {
    return useKeyForXYLocation;
  }

  public void setUseKeyForXYLocation(boolean useKeyForXYLocation) {
    this.useKeyForXYLocation = useKeyForXYLocation;
  }

  public ActiveComponent getRightToolbarComponent() {
    return rightToolbarComponent;
  }

  public void setRightToolbarComponent(ActiveComponent rightToolbarComponent) {
    this.rightToolbarComponent = rightToolbarComponent;
  }

  public Component getLeftToolbarComponent() {
    return leftToolbarComponent;
  }

  public void setLeftToolbarComponent(Component leftToolbarComponent) {
    this.leftToolbarComponent = leftToolbarComponent;
  }

  public boolean isCancelKeyEnabled() {
    return cancelKeyEnabled;
  }

  public void setCancelKeyEnabled(boolean cancelKeyEnabled) {
    this.cancelKeyEnabled = cancelKeyEnabled;
  }

  public Computable<Boolean> getCancelCallback() {
    return cancelCallback;
  }

  public void setCancelCallback(Computable<Boolean> cancelCallback) {
    this.cancelCallback = cancelCallback;
  }
}
