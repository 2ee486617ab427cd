// Stand-in for the host platform: where a test script plays, in a project; its messages go to standard output.
package com.intellij.openapi.ui.playback;

import com.intellij.openapi.project.Project;

public class PlaybackContext {
  private final Project myProject;

  public PlaybackContext(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  /** Reports [text] of the script's line [currentLine] (-1: of no line). */
  public void message(String text, int currentLine) {
    System.out.println(currentLine < 0 ? text : currentLine + ": " + text);
  }
}
