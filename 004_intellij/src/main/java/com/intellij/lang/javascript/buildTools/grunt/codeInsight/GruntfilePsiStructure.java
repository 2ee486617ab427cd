/*
 * Walks a Gruntfile's PSI once, at construction, and indexes two kinds of definitions by name. The
 * first is the string literal naming each registerTask or registerMultiTask call. The second is
 * each named top-level property of an object literal passed to initConfig. Calls are matched by
 * method name alone, whatever the qualifier. getPsiElementToNavigateTo answers from these two maps
 * without walking the file again.
 */
package com.intellij.lang.javascript.buildTools.grunt.codeInsight;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a Gruntfile defines its tasks: the name of each grunt.registerTask / registerMultiTask call, and the task
 * properties (with their target properties) of the object that grunt.initConfig gets.
 */
public final class GruntfilePsiStructure {
  /**
   * putIfAbsent keeps the first entry met in the walk when a name appears more than once.
   */
  private final Map<String, JSLiteralExpression> myRegisteredTasks = new HashMap<>();
  private final Map<String, JSProperty> myConfiguredTasks = new HashMap<>();

  private GruntfilePsiStructure(@NotNull JSFile gruntfile) {
    gruntfile.accept(new JSRecursiveWalkingElementVisitor() {
      @Override
      public void visitJSCallExpression(JSCallExpression call) {
        // Recursing first means calls nested inside this call's arguments are recorded before this
        // call is.
        super.visitJSCallExpression(call);
        if (!(call.getMethodExpression() instanceof JSReferenceExpression method)) {
          return;
        }
        String methodName = method.getReferenceName();
        JSExpression[] arguments = call.getArguments();
        // A call without arguments names no task.
        if (arguments.length == 0) {
          return;
        }
        // Only a literal with a string value counts, so a task name held in a variable is not
        // indexed.
        if (("registerTask".equals(methodName) || "registerMultiTask".equals(methodName)) &&
            arguments[0] instanceof JSLiteralExpression taskName && taskName.getStringValue() != null) {
          myRegisteredTasks.putIfAbsent(taskName.getStringValue(), taskName);
        }
        else if ("initConfig".equals(methodName) && arguments[0] instanceof JSObjectLiteralExpression config) {
          for (JSProperty property : config.getProperties()) {
            // Properties with no name are skipped.
            if (property.getName() != null) {
              myConfiguredTasks.putIfAbsent(property.getName(), property);
            }
          }
        }
      }
    });
  }

  /**
   * Each call walks the whole file again, so callers should reuse the result.
   */
  public static @NotNull GruntfilePsiStructure get(@NotNull JSFile gruntfile) {
    return new GruntfilePsiStructure(gruntfile);
  }

  /**
   * The target's property in the task's configuration, else the call that registers the task, else the task's
   * configuration; null when the Gruntfile has none of them.
   */
  public @Nullable PsiElement getPsiElementToNavigateTo(@NotNull String taskName, @Nullable String targetName) {
    JSProperty configuredTask = myConfiguredTasks.get(taskName);
    // A target is looked up only when the task's configuration is an object literal. For task
    // "watch" and target "css" with initConfig({watch: {css: {...}}}), this returns the css
    // property.
    if (targetName != null && configuredTask != null && configuredTask.getValue() instanceof JSObjectLiteralExpression targets) {
      JSProperty target = targets.findProperty(targetName);
      if (target != null) {
        return target;
      }
    }
    PsiElement registeredTask = myRegisteredTasks.get(taskName);
    // With no matching target, the registering literal wins over the configuration property. When
    // both are missing, the result is null.
    return registeredTask != null ? registeredTask : configuredTask;
  }
}
