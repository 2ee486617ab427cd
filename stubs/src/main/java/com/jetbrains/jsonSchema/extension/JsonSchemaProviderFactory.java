// Stand-in for the JSON schema plug-in: gives the schemas of a project.
package com.jetbrains.jsonSchema.extension;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.net.URL;
import java.util.List;

public interface JsonSchemaProviderFactory {
  List<JsonSchemaFileProvider> getProviders(Project project);

  /** The resource at [path] beside [clazz], where it is a file on disk; null when there is none. */
  static VirtualFile getResourceFile(Class<?> clazz, String path) {
    URL url = clazz.getResource(path);
    // Resources inside a jar give null here, unlike the plug-in.
    if (url == null || !"file".equals(url.getProtocol())) return null;
    return LocalFileSystem.getInstance().findFileByPath(url.getPath());
  }
}
