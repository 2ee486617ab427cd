package com.intellij.ide.survey.trial;

/** The model of the share settings: the user asks it to change what is shared. */
public interface ShareState {
  /**
   * It takes no arguments, so the model itself decides what changes.
   */
  void requestChange();
}
