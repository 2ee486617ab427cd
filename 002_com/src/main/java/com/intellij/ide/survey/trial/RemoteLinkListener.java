package com.intellij.ide.survey.trial;

/** The model of the access settings: it updates the state the panel shows. */
public interface RemoteLinkListener {
  /**
   * It takes no arguments, so the model reads its own inputs when updating.
   */
  void updateState();
}
