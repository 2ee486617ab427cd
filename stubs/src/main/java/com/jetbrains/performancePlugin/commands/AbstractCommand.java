// Stand-in for the host's performance-testing plug-in: a command of a test script, made from its text and line.
package com.jetbrains.performancePlugin.commands;

import com.intellij.openapi.ui.playback.PlaybackContext;
import org.jetbrains.concurrency.Promise;

public abstract class AbstractCommand {
  private final String myText;
  private final int myLine;

  protected AbstractCommand(String text, int line) {
    myText = text;
    myLine = line;
  }

  public String getText() {
    return myText;
  }

  public int getLine() {
    return myLine;
  }

  /** Runs the command in [context]; the promise is done when the command is. */
  protected abstract Promise<Object> _execute(PlaybackContext context);
}
