/*
 * Base for protocol commands that pair a fixed command name with one argument object. The argument
 * object itself is what gets serialized. Equality and hashing combine the name with the arguments.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class TypeScriptCommandWithArguments<T extends JSLanguageServiceObject> implements JSLanguageServiceSimpleCommand {
  private final String myCommand;
  public final T arguments;

  protected TypeScriptCommandWithArguments(@NotNull String command, @NotNull T args) {
    myCommand = command;
    arguments = args;
  }

  @NotNull
  @Override
  public JSLanguageServiceObject toSerializableObject() {
    // Returns the same argument instance, not a copy, so any later change to the public arguments
    // field shows in what is serialized.
    return arguments;
  }

  @Override
  public @NotNull String getCommand() {
    return myCommand;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because of the getClass check, instances of different subclasses never compare equal, even
    // when their name and arguments match.
    if (o == null || getClass() != o.getClass()) return false;
    TypeScriptCommandWithArguments<?> that = (TypeScriptCommandWithArguments<?>)o;
    return Objects.equals(myCommand, that.myCommand) && Objects.equals(arguments, that.arguments);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myCommand, arguments);
  }
}
