// Stand-in for the web-core plug-in: which scripting libraries apply to which files and folders
// (no file: the whole project), kept as library names and saved as elements.
package com.intellij.webcore.libraries;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import org.jdom.Element;

public abstract class ScriptingLibraryMappings {
  private final Project myProject;
  private final Map<VirtualFile, Set<String>> myMappings = new LinkedHashMap<>();

  protected ScriptingLibraryMappings(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  protected abstract ScriptingLibraryManager getLibraryManager();

  /** Maps [file] (null: the project) to the library [libraryName]; a null name drops its mapping. */
  public synchronized void setMapping(VirtualFile file, String libraryName) {
    if (libraryName == null) {
      myMappings.remove(file);
    }
    else {
      myMappings.computeIfAbsent(file, f -> new LinkedHashSet<>()).add(libraryName);
    }
    onAssociationsUpdated();
  }

  /** Maps [file] (null: the project) to the library [libraryName] too; [notify] tells the listeners of the change. */
  public synchronized void associate(VirtualFile file, String libraryName, boolean notify) {
    myMappings.computeIfAbsent(file, f -> new LinkedHashSet<>()).add(libraryName);
    if (notify) onAssociationsUpdated();
  }

  public synchronized Map<VirtualFile, Set<String>> getMappings() {
    return new LinkedHashMap<>(myMappings);
  }

  /** Whether [libraryName] is mapped to the project as a whole. */
  public synchronized boolean isAssociatedWithProject(String libraryName) {
    Set<String> names = myMappings.get(null);
    return names != null && names.contains(libraryName);
  }

  /** Hands each library mapped to [file], to a folder that holds it, or to the project, to [consumer]. */
  public void forEachLibraryInScopeForFile(VirtualFile file, Consumer<ScriptingLibraryModel> consumer) {
    Set<String> names = new LinkedHashSet<>();
    for (Map.Entry<VirtualFile, Set<String>> entry : getMappings().entrySet()) {
      if (entry.getKey() == null || isAncestorOrSelf(entry.getKey(), file)) {
        names.addAll(entry.getValue());
      }
    }
    for (String name : names) {
      ScriptingLibraryModel model = getLibraryManager().getLibraryByName(name);
      if (model != null) consumer.accept(model);
    }
  }

  private static boolean isAncestorOrSelf(VirtualFile ancestor, VirtualFile file) {
    for (VirtualFile f = file; f != null; f = f.getParent()) {
      if (f.equals(ancestor)) return true;
    }
    return false;
  }

  /** Drops the mappings to libraries that the table no longer holds. */
  public synchronized void updateMappings() {
    myMappings.values().forEach(names -> names.removeIf(name -> getLibraryManager().getLibraryByName(name) == null));
    myMappings.values().removeIf(Set::isEmpty);
    onAssociationsUpdated();
  }

  protected void onAssociationsUpdated() {
  }

  /** Each mapping as a {@code file} element with its {@code url} (none: the project) and {@code libraries}. */
  public synchronized Element getState() {
    Element state = new Element("state");
    for (Map.Entry<VirtualFile, Set<String>> entry : myMappings.entrySet()) {
      Element file = new Element("file");
      if (entry.getKey() != null) file.setAttribute("url", entry.getKey().getPath());
      file.setAttribute("libraries", String.join(",", entry.getValue()));
      state.addContent(file);
    }
    return state;
  }

  public synchronized void loadState(Element state) {
    myMappings.clear();
    for (Object child : state.getChildren("file")) {
      Element file = (Element)child;
      String url = file.getAttributeValue("url");
      VirtualFile key = url == null ? null : LocalFileSystem.getInstance().findFileByPath(url);
      if (url != null && key == null) continue;
      for (String name : file.getAttributeValue("libraries", "").split(",")) {
        if (!name.isEmpty()) myMappings.computeIfAbsent(key, f -> new LinkedHashSet<>()).add(name);
      }
    }
    onAssociationsUpdated();
  }
}
