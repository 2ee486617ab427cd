/*
 * Adds a line and offset position to file-with-config request arguments, with value equality over
 * every field.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

public class TypeScriptFileLocationRequestArgs extends TypeScriptFileWithConfigArgs {
  public int line;
  public int offset;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // Checking super first keeps the inherited fields in the comparison. hashCode mirrors this: it
    // starts from super.hashCode and folds in line, then offset, each multiplied by 31.
    if (!super.equals(o)) return false;
    TypeScriptFileLocationRequestArgs args = (TypeScriptFileLocationRequestArgs)o;
    return line == args.line &&
           offset == args.offset;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + line;
    result = 31 * result + offset;
    return result;
  }
}
