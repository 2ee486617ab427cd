/*
 * Watches the output of a running Grunt watch task and, after each rebuild cycle, schedules a
 * success or failure notification. Output chunks are assembled into whole lines in a shared
 * buffer. Each complete line is offered to three state objects in turn; for an unterminated chunk,
 * the buffered prefix is offered instead. The first non-null verdict stops the loop, is sent to
 * the notifier, and then every state is reset with init().
 */
package com.intellij.lang.javascript.buildTools.grunt.execution;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.lang.javascript.buildTools.grunt.GruntUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// each state recognizes the watch output format of a different watch task version
public class GruntWatchTaskListener extends ProcessAdapter {

  private final GruntNotifier myNotifier;

  /**
   * Holds the text of an unterminated line across calls. It is cleared only when a chunk ending in
   * a newline completes it.
   */
  private final StringBuilder myBuffer = new StringBuilder();

  /**
   * Order matters: once a state returns a verdict, the states after it never see that line.
   */
  private final GruntWatchTaskState[] myWatchTaskStates;

  public GruntWatchTaskListener(@NotNull Project project, @NotNull String watchTaskName) {
    myNotifier = new GruntNotifier(project);
    myWatchTaskStates = new GruntWatchTaskState[]{
      new GruntWatchTaskVersion044State(), new GruntWatchTaskVersion061State(watchTaskName), new GruntWatchTaskVersion100State()
    };
    for (GruntWatchTaskState watchTaskState : myWatchTaskStates) {
      watchTaskState.init();
    }
  }

  @Override
  public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
    // Only text that is neither SYSTEM nor STDERR reaches the states.
    if (outputType == ProcessOutputTypes.SYSTEM || outputType == ProcessOutputTypes.STDERR) {
      return;
    }
    String line = getWholeLine(event.getText());
    Boolean success = null;
    for (GruntWatchTaskState watchTaskState : myWatchTaskStates) {
      if (line != null) {
        success = watchTaskState.onLine(line);
      }
      else {
        // Only the 0.6.1 state overrides onLinePrefix; the others return null for partial lines.
        success = watchTaskState.onLinePrefix(myBuffer);
      }
      if (success != null) {
        break;
      }
    }
    if (success != null) {
      myNotifier.scheduleNotification(success);
      // Resetting every state after a verdict stops half-matched progress in the other states from
      // carrying into the next cycle.
      for (GruntWatchTaskState watchTaskState : myWatchTaskStates) {
        watchTaskState.init();
      }
    }
  }

  @Nullable
  private String getWholeLine(@NotNull String textToAppend) {
    // Chunks "Done" and then ", without errors.\n": the first is buffered and null is returned.
    // The second completes "Done, without errors.\n" and empties the buffer. An empty chunk
    // returns null.
    if (!textToAppend.isEmpty() && textToAppend.charAt(textToAppend.length() - 1) == '\n') {
      // full line
      if (myBuffer.isEmpty()) {
        return textToAppend;
      }
      else {
        myBuffer.append(textToAppend);
        String result = myBuffer.toString();
        myBuffer.setLength(0);
        return result;
      }
    }
    else {
      myBuffer.append(textToAppend);
      return null;
    }
  }

  private static boolean isCompletedLine(@NotNull String line) {
    // The trailing newline is required, e.g. "Completed in 0.5s - Waiting...\n" matches, but the
    // same text without the "\n" does not.
    return line.startsWith("Completed in ") && line.endsWith(" - Waiting...\n");
  }

  private static abstract class GruntWatchTaskState {

    public abstract void init();

    @Nullable
    public abstract Boolean onLine(@NotNull String line);

    @Nullable
    public Boolean onLinePrefix(@NotNull final StringBuilder linePrefix) {
      return null;
    }
  }

  private static class GruntWatchTaskVersion044State extends GruntWatchTaskState {

    /**
     * Each flag moves from 0 to 1 when its marker line is seen, and seeing one marker clears the
     * other flag.
     */
    private int myFailedState = 0;  // 0 - initial, 1 - entered
    private int myPassedState = 0;

    @Override
    public void init() {
      myFailedState = 0;
      myPassedState = 0;
    }

    @Nullable
    @Override
    public Boolean onLine(@NotNull String line) {
      // Trace: "Done, but with warnings.\n" sets failed=1 and passed=0. A later "Completed in ...
      // - Waiting...\n" then returns false, because passed is still 0.
      if (myFailedState == 0 && ("Aborted due to warnings.\n".equals(line) || "Done, but with warnings.\n".equals(line))) {
        myFailedState = 1;
        myPassedState = 0;
        return null;
      }
      if (myPassedState == 0 && "Done, without errors.\n".equals(line)) {
        myFailedState = 0;
        myPassedState = 1;
        return null;
      }
      // Other lines between a marker and the completed line are ignored. A completed line seen
      // before any marker gives no verdict.
      if (myFailedState == 1 || myPassedState == 1) {
        if (isCompletedLine(line)) {
          return myPassedState == 1;
        }
        else {
          return null;
        }
      }
      return null;
    }
  }

  private static class GruntWatchTaskVersion061State extends GruntWatchTaskState {

    private final String myWatchTaskTitleLine;
    private boolean myFailedTaskEncountered = false;
    private boolean myWatchTaskTitleMatched = false;
    /**
     * init() never resets this flag, so only the first title line in the listener's whole lifetime
     * is skipped.
     */
    private boolean myWatchTaskTitleFirstMatchSkipped = false;

    GruntWatchTaskVersion061State(@NotNull String watchTaskName) {
      String baseTaskName = GruntUtil.getBaseTaskName(watchTaskName);
      if (baseTaskName.equals(watchTaskName)) {
        // "watch" gives the line Running "watch" task, and "watch:js" gives Running "watch:js"
        // (watch) task, each ending in "\n".
        myWatchTaskTitleLine = "Running \"" + watchTaskName + "\" task\n";
      }
      else {
        myWatchTaskTitleLine = "Running \"" + watchTaskName + "\" (" + baseTaskName + ") task\n";
      }
    }

    @Override
    public void init() {
      myFailedTaskEncountered = false;
      myWatchTaskTitleMatched = false;
    }

    @Nullable
    @Override
    public Boolean onLine(@NotNull String line) {
      // A failure clears any earlier title match. Only a title line seen after the failure lets a
      // later "Waiting...\n" report false.
      if (line.startsWith("Warning: Task \"") && line.endsWith("\" failed.\n")) {
        myFailedTaskEncountered = true;
        myWatchTaskTitleMatched = false;
        return null;
      }
      if (line.equals(myWatchTaskTitleLine)) {
        if (!myWatchTaskTitleFirstMatchSkipped) {
          // the first title line is ignored
          myWatchTaskTitleFirstMatchSkipped = true;
          myWatchTaskTitleMatched = false;
          return null;
        }
        myWatchTaskTitleMatched = true;
        return null;
      }
      // A completed line yields a verdict only if a title matched since the last reset; otherwise
      // the cycle state is reset.
      if (isCompletedLine(line)) {
        if (myWatchTaskTitleMatched) {
          return !myFailedTaskEncountered;
        }
        else {
          init();
          return null;
        }
      }
      if ("Waiting...\n".equals(line)) {
        if (myWatchTaskTitleMatched) {
          return !myFailedTaskEncountered;
        }
        else {
          init();
          return null;
        }
      }
      if ("Waiting...OK\n".equals(line)) {
        init();
        return null;
      }
      // This is a prefix test with no newline check, and it reports failure whatever the other
      // flags hold.
      if (line.startsWith("Warning: Exited with error code")) {
        return Boolean.FALSE;
      }
      return null;
    }

    @Nullable
    @Override
    public Boolean onLinePrefix(@NotNull StringBuilder linePrefix) {
      // Catches a "Waiting..." that has no newline yet, but only after a failure and a matched
      // title, and reports failure early.
      if (myFailedTaskEncountered && myWatchTaskTitleMatched && StringUtil.equals("Waiting...", linePrefix)) {
        return Boolean.FALSE;
      }
      return null;
    }
  }

  private static class GruntWatchTaskVersion100State extends GruntWatchTaskState {

    /**
     * Stays null until "Done.\n" or "Aborted due to warnings.\n" is seen. A later marker
     * overwrites an earlier one.
     */
    private Boolean myState;

    @Override
    public void init() {
      myState = null;
    }

    @Nullable
    @Override
    public Boolean onLine(@NotNull String line) {
      if (line.equals("Done.\n")) {
        myState = true;
      }
      else if (line.equals("Aborted due to warnings.\n")) {
        myState = false;
      }
      // "Done.\n" followed by "Completed in 2s - Waiting...\n" returns true. A completed line with
      // no marker before it returns null. Either way the stored value is cleared.
      if (line.startsWith("Completed in ") && line.endsWith(" - Waiting...\n")) {
        Boolean state = myState;
        myState = null;
        return state;
      }
      return null;
    }
  }
}
