/*
 * A single shared instance resolves local reference names. "node" is looked up on PATH on each
 * call, and any absolute path becomes an interpreter without checking that the file exists. The
 * interpreter list is detected on first read and cached in a volatile field, and setInterpreters
 * replaces it with an immutable copy. Relative names other than "node" resolve to nothing here.
 */
package com.intellij.javascript.nodejs.interpreter.local;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterType;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Local interpreters: "node" means the node found on PATH, anything else is a path to node. The
 * list starts with the interpreters found on this machine.
 */
public final class NodeJsLocalInterpreterType extends NodeJsInterpreterType<NodeJsLocalInterpreter> {
  public static final String NODE_FROM_PATH_REF_NAME = "node";
  private static final NodeJsLocalInterpreterType INSTANCE = new NodeJsLocalInterpreterType();

  /**
   * The list is null until the first read or set; two threads reading at once may both run
   * detection, and the later write stays.
   */
  private volatile List<NodeJsLocalInterpreter> myInterpreters;

  public static @NotNull NodeJsLocalInterpreterType getInstance() {
    return INSTANCE;
  }

  public static @NotNull NodeJsInterpreterRef createNodeFromPathRef() {
    return NodeJsInterpreterRef.create(NODE_FROM_PATH_REF_NAME);
  }

  public static boolean isNodeFromPathRef(@NotNull NodeJsInterpreterRef ref) {
    return NODE_FROM_PATH_REF_NAME.equals(ref.getReferenceName());
  }

  @Override
  public @NotNull String getName() {
    return "local";
  }

  @Override
  public @Nullable NodeJsLocalInterpreter findByReferenceName(@NotNull String referenceName) {
    if (NODE_FROM_PATH_REF_NAME.equals(referenceName)) {
      File node = NodeJsLocalInterpreterUtil.findInterpreterInPath();
      // PATH is searched on every call rather than cached in this type.
      return node != null ? new NodeJsLocalInterpreter(node.getAbsolutePath()) : null;
    }
    // Only absolute names are accepted: "bin/node" gives null, so the ref goes on to the
    // registered types.
    return new File(referenceName).isAbsolute() ? new NodeJsLocalInterpreter(referenceName) : null;
  }

  @Override
  public @NotNull List<NodeJsLocalInterpreter> getInterpreters() {
    List<NodeJsLocalInterpreter> interpreters = myInterpreters;
    if (interpreters == null) {
      // Detection touches the disk, so it runs once, and later calls reuse the list until
      // setInterpreters replaces it.
      interpreters = ContainerUtil.map(NodeJsLocalInterpreterUtil.detectAllLocalInterpreters(),
                                       f -> new NodeJsLocalInterpreter(f.getAbsolutePath()));
      myInterpreters = interpreters;
    }
    return interpreters;
  }

  @Override
  public void setInterpreters(@NotNull List<NodeJsLocalInterpreter> interpreters) {
    // The copy keeps later edits to the caller's list out and can't be modified by callers of
    // getInterpreters; List.copyOf throws on null elements.
    myInterpreters = List.copyOf(interpreters);
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  /** Adding a path needs the file chooser, which has no UI here. */
  @Override
  public @Nullable NodeJsLocalInterpreter showAddDialog(@NotNull Project project) {
    return null;
  }
}
