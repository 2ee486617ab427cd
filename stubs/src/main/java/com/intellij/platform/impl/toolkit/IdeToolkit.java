// Stand-in for the host platform: the IDE's AWT toolkit for windows that clients mirror, with its focus peer.
package com.intellij.platform.impl.toolkit;

public class IdeToolkit {
  private static final IdeToolkit INSTANCE = new IdeToolkit();

  private final IdeKeyboardFocusManagerPeer keyboardFocusManagerPeer = new IdeKeyboardFocusManagerPeer();

  public static IdeToolkit getInstance() {
    return INSTANCE;
  }

  public IdeKeyboardFocusManagerPeer getKeyboardFocusManagerPeer() {
    return keyboardFocusManagerPeer;
  }
}
