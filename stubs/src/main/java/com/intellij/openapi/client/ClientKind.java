// Stand-in for the host platform: which client sessions a lookup takes.
package com.intellij.openapi.client;

public enum ClientKind {
  LOCAL, CONTROLLER, GUEST, OWNER, REMOTE, ALL;

  /** Whether a session that is local (the host's own) or remote, controlling or not, is of this kind. */
  public boolean matches(boolean local, boolean controller) {
    return switch (this) {
      case LOCAL -> local;
      case REMOTE -> !local;
      case CONTROLLER -> controller;
      case GUEST -> !local && !controller;
      case OWNER -> local || controller;
      case ALL -> true;
    };
  }
}
