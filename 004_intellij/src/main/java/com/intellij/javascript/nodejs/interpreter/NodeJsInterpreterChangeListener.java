/*
 * Receives the interpreter after a change; it is null when the new reference resolves to nothing.
 */
package com.intellij.javascript.nodejs.interpreter;

import org.jetbrains.annotations.Nullable;

public interface NodeJsInterpreterChangeListener {
  void interpreterChanged(@Nullable NodeJsInterpreter newInterpreter);
}
