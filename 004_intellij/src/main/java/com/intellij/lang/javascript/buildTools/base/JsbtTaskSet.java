/*
 * Names one or more tasks from a build-file structure, plus a free-form argument string. The task
 * list is fixed at construction and must not be empty. The arguments start empty and can be
 * changed later.
 */
package com.intellij.lang.javascript.buildTools.base;

import com.google.common.collect.ImmutableList;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JsbtTaskSet {
  private final JsbtFileStructure myStructure;
  private final List<@NlsSafe String> myTaskNames;
  private String myArguments = "";

  public JsbtTaskSet(@NotNull JsbtFileStructure structure, final @NotNull List<@NlsSafe String> taskNames) {
    myStructure = structure;
    // An empty list fails with an AssertionError. A non-empty list is copied into an immutable
    // list, so later changes to the caller's list do not affect this set.
    if (!taskNames.isEmpty()) {
      myTaskNames = ImmutableList.copyOf(taskNames);
    } else {
      throw new AssertionError("Not empty task name list expected");
    }
  }

  /**
   * Task names are joined with ", ", so ["build", "test"] gives "build, test".
   */
  public @NotNull @Nls String getName() {
    return StringUtil.join(myTaskNames, ", ");
  }

  public @NotNull JsbtFileStructure getStructure() {
    return myStructure;
  }

  public @NotNull List<String> getTaskNames() {
    return myTaskNames;
  }

  public @NotNull String getArguments() {
    return myArguments;
  }

  public void setArguments(@NotNull String arguments) {
    myArguments = arguments;
  }

  /**
   * Only the structure's build file and the task names count; the arguments do not. Because the
   * arguments are left out, calling setArguments never changes equality or the hash code.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    JsbtTaskSet set = (JsbtTaskSet)o;
    return Objects.equals(myStructure.getBuildfile(), set.myStructure.getBuildfile()) &&
           Objects.equals(myTaskNames, set.myTaskNames);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myStructure.getBuildfile(), myTaskNames);
  }
}
