// Stand-in for the host platform: the tool windows of a project, those that the descriptors register as
// toolWindow extensions, each in its own frame.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.toolWindow.InternalDecoratorImpl;
import com.intellij.ui.content.ContentManager;
import launcher.Extension;
import launcher.Host;

import javax.swing.JComponent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ToolWindowManager {
  private static final Map<Project, ToolWindowManager> MANAGERS = new WeakHashMap<>();

  private final Map<String, ToolWindow> toolWindows = new LinkedHashMap<>();

  private ToolWindowManager() {
    for (Extension extension : Host.INSTANCE.getExtensions().getOrDefault("com.intellij.toolWindow", List.of())) {
      String id = extension.getAttributes().get("id");
      if (id != null) toolWindows.put(id, new FramedToolWindow(id));
    }
  }

  /** The manager of a project as a subclass makes it: with the tool windows that the descriptors register. */
  protected ToolWindowManager(Project project) {
    this();
  }

  public static ToolWindowManager getInstance(Project project) {
    synchronized (MANAGERS) {
      return MANAGERS.computeIfAbsent(project, p -> new ToolWindowManager());
    }
  }

  public String[] getToolWindowIds() {
    return toolWindows.keySet().toArray(String[]::new);
  }

  /** Runs [runnable] on the event thread later. */
  public void invokeLater(Runnable runnable) {
    com.intellij.openapi.application.ApplicationManager.getApplication().invokeLater(runnable);
  }

  public ToolWindow getToolWindow(String id) {
    return toolWindows.get(id);
  }

  private record FramedToolWindow(String id, InternalDecoratorImpl decorator) implements ToolWindowEx {
    FramedToolWindow(String id) {
      this(id, new InternalDecoratorImpl());
    }

    @Override
    public String getId() {
      return id;
    }

    /**
     * Always null in this stub; the platform returns the content manager once it has been created.
     */
    @Override
    public ContentManager getContentManagerIfCreated() {
      return null;
    }

    @Override
    public JComponent getDecorator() {
      return decorator;
    }
  }
}
