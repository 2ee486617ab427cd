// Stand-in for the host platform: the settings of a project view that its nodes are made with.
package com.intellij.ide.projectView;

public interface ViewSettings {
  ViewSettings DEFAULT = new ViewSettings() { };
}
