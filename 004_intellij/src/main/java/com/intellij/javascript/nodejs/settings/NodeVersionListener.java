package com.intellij.javascript.nodejs.settings;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.util.text.SemVer;

import org.jetbrains.annotations.Nullable;

/** Told when the interpreter chosen on the Node.js settings page changes, and its version once known. */
public interface NodeVersionListener {
  /**
   * Called when the interpreter changes, before its version is known.
   */
  void versionUpdateStarted();

  /**
   * Either argument may be null, so a listener must cope with both missing.
   */
  void versionUpdated(@Nullable NodeJsInterpreter interpreter, @Nullable SemVer version);
}
