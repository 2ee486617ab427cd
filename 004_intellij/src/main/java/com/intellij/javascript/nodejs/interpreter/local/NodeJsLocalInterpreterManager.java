package com.intellij.javascript.nodejs.interpreter.local;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;

/**
 * The local interpreters known to the application.
 */
@Service(Service.Level.APP)
public final class NodeJsLocalInterpreterManager {
  public static @NotNull NodeJsLocalInterpreterManager getInstance() {
    return ApplicationManager.getApplication().getService(NodeJsLocalInterpreterManager.class);
  }

  public boolean hasValidInterpreters() {
    return NodeJsLocalInterpreterType.getInstance().getInterpreters().stream().anyMatch(NodeJsLocalInterpreter::isValid);
  }
}
