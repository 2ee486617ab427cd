package com.intellij.ide.survey.trial;

/** A quick step offered in a licence banner: its text and what it does. */
public class ActionItem {
  private final String description;
  private final Executable executable;

  public ActionItem(String description, Executable executable) {
    this.description = description;
    this.executable = executable;
  }

  public String getDescription() {
    return description;
  }

  public Executable getExecutable() {
    return executable;
  }

  /** Performs the step in the banner's context. */
  @FunctionalInterface
  public interface Executable {
    /**
     * The context comes as a plain Object, so each step must check or cast it itself.
     */
    void run(Object context);
  }
}
