// Stand-in for the JSON schema plug-in: a schema and the files it applies to.
package com.jetbrains.jsonSchema.extension;

import com.intellij.openapi.vfs.VirtualFile;

public interface JsonSchemaFileProvider {
  boolean isAvailable(VirtualFile file);

  String getName();

  VirtualFile getSchemaFile();

  SchemaType getSchemaType();

  default String getPresentableName() {
    return getName();
  }

  default boolean isUserVisible() {
    return false;
  }
}
