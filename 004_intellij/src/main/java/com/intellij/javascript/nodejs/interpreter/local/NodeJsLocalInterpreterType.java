package com.intellij.javascript.nodejs.interpreter.local;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Local interpreters: "node" means the node found on PATH, anything else is a path to node.
 */
public final class NodeJsLocalInterpreterType {
  public static final String NODE_FROM_PATH_REF_NAME = "node";
  private static final NodeJsLocalInterpreterType INSTANCE = new NodeJsLocalInterpreterType();

  public static @NotNull NodeJsLocalInterpreterType getInstance() {
    return INSTANCE;
  }

  public static @NotNull NodeJsInterpreterRef createNodeFromPathRef() {
    return NodeJsInterpreterRef.create(NODE_FROM_PATH_REF_NAME);
  }

  public static boolean isNodeFromPathRef(@NotNull NodeJsInterpreterRef ref) {
    return NODE_FROM_PATH_REF_NAME.equals(ref.getReferenceName());
  }

  public @Nullable NodeJsLocalInterpreter createInterpreter(@NotNull String referenceName) {
    if (NODE_FROM_PATH_REF_NAME.equals(referenceName)) {
      File node = NodeJsLocalInterpreterUtil.findInterpreterInPath();
      return node != null ? new NodeJsLocalInterpreter(node.getAbsolutePath()) : null;
    }
    return new File(referenceName).isAbsolute() ? new NodeJsLocalInterpreter(referenceName) : null;
  }
}
