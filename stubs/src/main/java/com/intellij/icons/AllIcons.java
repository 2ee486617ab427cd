// Stand-in for the host platform: host API.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Each icon is an ImageIcon built with no image, so its width and height read -1 and it paints
 * nothing, where the platform loads real pictures of set sizes; code that lays out by icon size
 * sees other numbers here.
 */
public class AllIcons {
  public static final class RunConfigurations {
    /** The gutter icons of a test by the state of its last run; empty icons here. */
    public static final class TestState {
      public static final Icon Red2 = new ImageIcon();
      public static final Icon Green2 = new ImageIcon();
      public static final Icon Yellow2 = new ImageIcon();
      public static final Icon Run = new ImageIcon();
      public static final Icon Run_run = new ImageIcon();
    }
  }

  public static final class FileTypes {
    public static final Icon JavaScript = new ImageIcon();
  }

  /** The icons of tree nodes; the host's images are not here, so each is an empty icon. */
  public static final class Toolwindows {
    public static final Icon ToolWindowProject = new ImageIcon();
  }

  public static final class Nodes {
    public static final javax.swing.Icon DataSchema = new javax.swing.ImageIcon();
    public static final javax.swing.Icon DataTables = new javax.swing.ImageIcon();
    public static final javax.swing.Icon Tag = new javax.swing.ImageIcon();
    public static final javax.swing.Icon MultipleTypeDefinitions = new javax.swing.ImageIcon();
    public static final javax.swing.Icon Test = new javax.swing.ImageIcon();
    public static final javax.swing.Icon TestGroup = new javax.swing.ImageIcon();
    public static final javax.swing.Icon Folder = new javax.swing.ImageIcon();
  }

  public static final class Plugins {
    public static final Icon PluginLogo = new ImageIcon();
    public static final Icon Disabled = new ImageIcon();
  }

  public static final class Ide {
    public static final Icon External_link_arrow = new ImageIcon();
  }

  public static final class Actions {
    public static final Icon Back = new ImageIcon();
    public static final Icon StopAndRestart = new ImageIcon();
    public static final Icon ForceRefresh = new ImageIcon();
    public static final Icon Refresh = new ImageIcon();
    public static final Icon Close = new ImageIcon();
    public static final Icon CloseHovered = new ImageIcon();
  }

  public static final class Debugger {
    public static final Icon Console = new ImageIcon();
  }

  public static final class General {
    public static final Icon SuccessLogin = new ImageIcon();
    public static final Icon NotificationWarning = new ImageIcon();
    public static final Icon BalloonWarning = new ImageIcon();
    public static final Icon Warning = new ImageIcon();
    public static final Icon Settings = new ImageIcon();
    public static final Icon ContextHelp = new ImageIcon();
    public static final Icon Remove = new ImageIcon();
    public static final Icon Add = new ImageIcon();
  }
}
