// Stand-in for the host platform: the drag sources and drop targets of components.
package com.intellij.ide.dnd;

import javax.swing.JComponent;
import java.util.Map;
import java.util.WeakHashMap;

public class DnDManager {
  private static final DnDManager INSTANCE = new DnDManager();
  private final Map<JComponent, DnDSource> sources = new WeakHashMap<>();
  private final Map<JComponent, DnDTarget> targets = new WeakHashMap<>();

  public static DnDManager getInstance() {
    return INSTANCE;
  }

  /**
   * This stub only records the source and starts no drag, unlike the platform.
   */
  public synchronized void registerSource(DnDSource source, JComponent component) {
    sources.put(component, source);
  }

  public synchronized void registerTarget(DnDTarget target, JComponent component) {
    targets.put(component, target);
  }
}
