/*
 * Stores the project's Node.js interpreter as a reference name in the project's
 * PropertiesComponent and resolves that name again on every read, so nothing resolved is cached.
 * setInterpreterRef writes the new name first. It then notifies listeners only when the name
 * differs from the old one, passing the freshly resolved interpreter or null. getInterpreter
 * resolves without aliases, so a stored "project" name gives null instead of calling back into
 * this manager. Listeners sit in a lock-free copy-on-write list, so one can be added or removed
 * while a notification is iterating.
 */
package com.intellij.javascript.nodejs.interpreter;

import com.intellij.execution.ExecutionException;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterType;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's Node.js interpreter, kept as a reference name in the project's properties; node
 * from PATH when none is set.
 */
@Service(Service.Level.PROJECT)
public final class NodeJsInterpreterManager {
  /**
   * Property key whose value is a reference name, such as "node", "project" or an absolute path.
   */
  private static final String INTERPRETER_REF = "nodejs_interpreter_path";

  private final Project myProject;
  private final List<NodeJsInterpreterChangeListener> myListeners = ContainerUtil.createLockFreeCopyOnWriteList();

  public NodeJsInterpreterManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull NodeJsInterpreterManager getInstance(@NotNull Project project) {
    return project.getService(NodeJsInterpreterManager.class);
  }

  public @NotNull NodeJsInterpreterRef getInterpreterRef() {
    // The name is null when never set, and the default is then node from PATH rather than the
    // project ref.
    String name = PropertiesComponent.getInstance(myProject).getValue(INTERPRETER_REF);
    return name != null ? NodeJsInterpreterRef.create(name) : NodeJsLocalInterpreterType.createNodeFromPathRef();
  }

  public void setInterpreterRef(@NotNull NodeJsInterpreterRef interpreterRef) {
    // The old ref is read before the write so the comparison sees the previous value; refs compare
    // by name, so setting the same name twice notifies nobody.
    NodeJsInterpreterRef old = getInterpreterRef();
    PropertiesComponent.getInstance(myProject).setValue(INTERPRETER_REF, interpreterRef.getReferenceName());
    if (!old.equals(interpreterRef)) {
      // Listeners get the resolved interpreter, which is null when the new name resolves to
      // nothing.
      NodeJsInterpreter interpreter = getInterpreter();
      for (NodeJsInterpreterChangeListener listener : myListeners) {
        listener.interpreterChanged(interpreter);
      }
    }
  }

  public @Nullable NodeJsInterpreter getInterpreter() {
    // A stored "project" name gives null here; resolve would ask this manager again and never
    // stop.
    return getInterpreterRef().resolveWithoutAliases(myProject);
  }

  public @NotNull NodeJsInterpreter getInterpreterOrThrow() throws ExecutionException {
    NodeJsInterpreter interpreter = getInterpreter();
    if (interpreter == null) {
      // The message carries the unresolved reference name, so the user sees which setting points
      // nowhere.
      throw new ExecutionException(JavaScriptBundle.message("node.interpreter.unresolved_reference.error.message",
                                                            getInterpreterRef().getReferenceName()));
    }
    return interpreter;
  }

  /** Projects here are opened on their folder, never cloned from the default project's settings. */
  public boolean isClonedFromDefaultProject() {
    return false;
  }

  public void addChangeListener(@NotNull NodeJsInterpreterChangeListener listener) {
    myListeners.add(listener);
  }

  /** The listener is dropped when the parent is disposed. */
  public void addChangeListener(@NotNull NodeJsInterpreterChangeListener listener, @NotNull Disposable parentDisposable) {
    myListeners.add(listener);
    // Removal is registered on the parent, so the listener leaves the list when the parent is
    // disposed instead of staying for the project's lifetime.
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }
}
