package com.intellij.lang.javascript.buildTools.base;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.jetbrains.annotations.NotNull;

/**
 * The tool window of a build tool: the task tree of its build files, in a window of its own.
 */
public final class JsbtToolWindowManager {
  private final Project myProject;
  private final JsbtService myService;
  private JFrame myFrame;
  private JsbtTaskTreeView myTaskTreeView;

  JsbtToolWindowManager(@NotNull Project project, @NotNull JsbtService service) {
    myProject = project;
    myService = service;
  }

  /** Shows the window on the event thread, its tree listing the build files again. */
  public void show(boolean requestFocus) {
    // All of this runs on the event thread, which is the only place myFrame and myTaskTreeView are
    // touched.
    ApplicationManager.getApplication().invokeLater(() -> {
      if (myFrame == null) {
        myTaskTreeView = myService.createTaskTreeView("toolwindow");
        myTaskTreeView.init();
        // Both the view and the frame are disposed together with the project.
        Disposer.register(myProject, myTaskTreeView);
        myFrame = new JFrame(myProject.getName());
        Disposer.register(myProject, myFrame::dispose);
        // HIDE_ON_CLOSE keeps the frame, so the next show reuses it and only rebuilds the tree.
        myFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        myFrame.setContentPane(new JScrollPane(myTaskTreeView.getComponent()));
      }
      else {
        myTaskTreeView.rebuild();
      }
      // Packs again on every show, since the rebuilt tree may need a different size.
      myFrame.pack();
      myFrame.setVisible(true);
      if (requestFocus) {
        myFrame.toFront();
      }
    });
  }
}
