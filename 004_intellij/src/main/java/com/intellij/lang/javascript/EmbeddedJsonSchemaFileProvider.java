/*
 * Supplies one JSON schema, taken either from a bundled resource or from a given virtual file, and
 * applies it only to files whose bare name is in a fixed set. Both constructors resolve the schema
 * file once and keep it for later calls. isAvailable matches the file name exactly, with no path
 * and no patterns. When a presentable name is given, it is used as the display name and also makes
 * the schema visible to users; otherwise the resource name is shown and the schema stays hidden.
 */
package com.intellij.lang.javascript;

import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;
import com.jetbrains.jsonSchema.extension.SchemaType;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EmbeddedJsonSchemaFileProvider implements JsonSchemaFileProvider {
  private final VirtualFile mySchemaFile;
  @NlsSafe
  @NotNull private final String myFilename;
  @Nullable private final String myRemoteSourceUrl;
  @Nullable private final @NlsContexts.ListItem String myPresentableName;
  /**
   * Exact file names this schema applies to, compared against the bare file name only.
   */
  @NotNull private final Set<String> myUserFilename;

  public EmbeddedJsonSchemaFileProvider(@NotNull @NlsSafe final String resourceName,
                                        @NlsContexts.ListItem @Nullable final String presentableName,
                                        @Nullable String remoteSourceUrl,
                                        @NotNull Class clazz,
                                        @NotNull String pathToFilename,
                                        @NotNull String @NotNull ... userFilename) {
    myFilename = resourceName;
    myRemoteSourceUrl = remoteSourceUrl;
    // With no names given, the schema applies to files named like the resource itself. Set.of
    // rejects duplicate or null names with an exception.
    myUserFilename = userFilename.length == 0 ? Collections.singleton(resourceName) : Set.of(userFilename);
    // The directory prefix and the resource name are joined with no separator added, so
    // "/schemas/" plus "a.json" gives "/schemas/a.json".
    mySchemaFile = JsonSchemaProviderFactory.getResourceFile(clazz, pathToFilename + myFilename);
    myPresentableName = presentableName;
  }

  public EmbeddedJsonSchemaFileProvider(@NotNull VirtualFile schemaFile, @NotNull String @NotNull ... userFilename) {
    mySchemaFile = schemaFile;
    myFilename = schemaFile.getName();
    // Unlike the other constructor, no names here gives an empty set, so isAvailable returns false
    // for every file.
    myUserFilename = Set.of(userFilename);
    myPresentableName = null;
    myRemoteSourceUrl = null;
  }

  @Override
  public boolean isAvailable(@NotNull VirtualFile file) {
    return myUserFilename.contains(file.getName());
  }

  @NotNull
  @Override
  public String getName() {
    return myFilename;
  }

  @Nullable
  @Override
  public VirtualFile getSchemaFile() {
    return mySchemaFile;
  }

  @NotNull
  @Override
  public SchemaType getSchemaType() {
    return SchemaType.embeddedSchema;
  }

  @NotNull
  @Override
  public String getPresentableName() {
    return myPresentableName != null ? myPresentableName : getName();
  }

  @Override
  public boolean isUserVisible() {
    // The presentable name is only set by the first constructor, so schemas built from a
    // VirtualFile are never user-visible.
    return myPresentableName != null;
  }

  @Nullable
  public String getRemoteSource() {
    return myRemoteSourceUrl;
  }
}
