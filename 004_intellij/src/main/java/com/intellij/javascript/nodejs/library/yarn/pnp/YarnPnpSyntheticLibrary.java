/*
 * Represents one workspace from a Yarn pnp file as an IDE synthetic library with fixed source and
 * excluded roots. The same object also serves as the library's item presentation and its
 * navigation target. The superclass gets an id built from the pnp file URL and the workspace
 * location, while equality and hashing depend on the workspace and both root collections. navigate
 * opens the workspace's package.json when it can be found.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp;

import com.google.common.collect.ImmutableList;
import com.intellij.javascript.common.icons.JavascriptCommonIcons;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.roots.SyntheticLibrary;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.NavigatableWithText;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class YarnPnpSyntheticLibrary extends SyntheticLibrary implements ItemPresentation, NavigatableWithText {
  private final YarnPnpWorkspace myWorkspace;
  private final @Nls String myLibraryName;
  private final List<VirtualFile> mySourceRoots;
  private final Set<VirtualFile> myExcludedRoots;

  public YarnPnpSyntheticLibrary(@NotNull YarnPnpWorkspace workspace,
                                 @NotNull String libraryName,
                                 @NotNull List<VirtualFile> sourceRoots,
                                 @NotNull Set<VirtualFile> excludedRoots) {
    // For a pnp file URL U and workspace location L, the id is "YarnPnpSyntheticLibrary:U:L".
    // Workspaces in different pnp files therefore get distinct ids even if their locations match.
    super("YarnPnpSyntheticLibrary:" + workspace.getPnpFile().getPnpFile().getUrl() + ":" + workspace.getLocation(), null);
    myWorkspace = workspace;
    myLibraryName = libraryName;
    // Both roots collections are copied into immutable collections, so later changes to the
    // caller's collections do not reach the library. Both copies reject null elements.
    mySourceRoots = ImmutableList.copyOf(sourceRoots);
    myExcludedRoots = Set.copyOf(excludedRoots);
  }

  public @NotNull YarnPnpFile getPnpFile() {
    return myWorkspace.getPnpFile();
  }

  public @NotNull String getLibraryName() {
    return myLibraryName;
  }

  public @NotNull YarnPnpWorkspace getWorkspace() {
    return myWorkspace;
  }

  @Override
  public @NotNull Collection<VirtualFile> getSourceRoots() {
    return mySourceRoots;
  }

  @Override
  public @NotNull Set<VirtualFile> getExcludedRoots() {
    return myExcludedRoots;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    YarnPnpSyntheticLibrary other = (YarnPnpSyntheticLibrary)o;
    // The library name is not compared. Two instances with the same workspace and roots but
    // different names are equal. hashCode hashes the same three fields, keeping it consistent with
    // equals.
    if (!myWorkspace.equals(other.myWorkspace)) return false;
    if (!mySourceRoots.equals(other.getSourceRoots())) return false;
    return myExcludedRoots.equals(other.getExcludedRoots());
  }

  @Override
  public int hashCode() {
    return Objects.hash(myWorkspace, mySourceRoots, myExcludedRoots);
  }

  @Override
  public String toString() {
    return myWorkspace.toString();
  }

  @Override
  public @Nullable @Nls(capitalization = Nls.Capitalization.Sentence) String getPresentableText() {
    return myLibraryName;
  }

  @Override
  public @Nullable @Nls(capitalization = Nls.Capitalization.Sentence) String getLocationString() {
    return "Yarn";
  }

  @Override
  public @Nullable Icon getIcon(boolean unused) {
    return JavascriptCommonIcons.Nodejs.Yarn;
  }

  @Override
  public @Nullable String getNavigateActionText(boolean focusEditor) {
    // The text always names package.json, whether or not the workspace actually has one.
    return JavaScriptBundle.message("intention.name.navigate.to", "package.json");
  }

  @Override
  public void navigate(boolean requestFocus) {
    // findPackageJson may return null, in which case nothing is opened.
    VirtualFile packageJson = myWorkspace.findPackageJson();
    if (packageJson != null) {
      // An offset of -1 opens the file without moving to any particular position.
      new OpenFileDescriptor(myWorkspace.getPnpFile().getProject(),
                             packageJson, -1).navigate(requestFocus);
    }
  }

  @Override
  public boolean canNavigate() {
    // Reports navigable without checking that a package.json exists.
    return true;
  }
}
