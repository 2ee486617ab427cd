// Stand-in for the host platform: how an action shows: its text and whether it is enabled and visible.
package com.intellij.openapi.actionSystem;

public final class Presentation {
  /** A text that is not there: it supplies null. */
  public static final java.util.function.Supplier<String> NULL_STRING = () -> null;

  private String text;
  private String description;
  private boolean enabled = true;
  private boolean visible = true;
  private final java.util.Map<com.intellij.openapi.util.Key<?>, Object> clientProperties = new java.util.concurrent.ConcurrentHashMap<>();
  private javax.swing.Icon icon;
  private final java.beans.PropertyChangeSupport changes = new java.beans.PropertyChangeSupport(this);

  /** Hears of each change of the text, description, icon and client properties (named by their key). */
  public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    changes.addPropertyChangeListener(listener);
  }

  public javax.swing.Icon getIcon() {
    return icon;
  }

  public void setIcon(javax.swing.Icon icon) {
    javax.swing.Icon old = this.icon;
    this.icon = icon;
    changes.firePropertyChange("icon", old, icon);
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    String old = this.text;
    this.text = text;
    changes.firePropertyChange("text", old, text);
  }

  /** Takes the supplied text now, as the action's other dynamic texts are. */
  public void setText(java.util.function.Supplier<String> text, boolean mayContainMnemonic) {
    // [mayContainMnemonic] is ignored and the text is kept exactly as given, unlike the platform,
    // which takes a mnemonic mark out of it.
    setText(text.get());
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    String old = this.description;
    this.description = description;
    changes.firePropertyChange("description", old, description);
  }

  public void setDescription(java.util.function.Supplier<String> description) {
    setDescription(description.get());
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Fires no "enabled" change, unlike the platform's Presentation, which tells its listeners.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * Fires no "visible" change, unlike the platform, which does.
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isEnabledAndVisible() {
    return enabled && visible;
  }

  public void setEnabledAndVisible(boolean enabled) {
    this.enabled = enabled;
    this.visible = enabled;
  }

  @SuppressWarnings("unchecked")
  public <T> T getClientProperty(com.intellij.openapi.util.Key<T> key) {
    return (T)clientProperties.get(key);
  }

  public <T> void putClientProperty(com.intellij.openapi.util.Key<T> key, T value) {
    Object old = value == null ? clientProperties.remove(key) : clientProperties.put(key, value);
    changes.firePropertyChange(key.toString(), old, value);
  }

  public Presentation clone() {
    Presentation copy = new Presentation();
    copy.text = text;
    copy.description = description;
    copy.icon = icon;
    copy.enabled = enabled;
    copy.visible = visible;
    copy.clientProperties.putAll(clientProperties);
    return copy;
  }
}
