/*
 * Checks whether the packages installed for one package.json satisfy the version ranges it
 * declares. collectInstallation reads the dependencies and devDependencies entries, finds each
 * installed package, and gathers name, range and installed version into match requests held by a
 * DepsInstallation. verify passes those requests to PackageVersionRangeMatcher and returns true
 * only when no mismatch comes back. A package that is not installed at all marks the installation
 * incomplete, and verify then returns false without running the matcher.
 */
package com.intellij.javascript.nodejs.packageJson.notification;

import com.intellij.execution.ExecutionException;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.PackageJsonDependency;
import com.intellij.javascript.nodejs.packageJson.InstalledPackageVersion;
import com.intellij.javascript.nodejs.packageJson.NodeInstalledPackageFinder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.SemVer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PackageJsonDependenciesVerifier {

  private static final Logger LOG = Logger.getInstance(PackageJsonDependenciesVerifier.class);

  /**
   * Entries of any other dependency type are skipped in collectInstallation and never reach the
   * matcher.
   */
  public static final EnumSet<PackageJsonDependency> DEPENDENCIES_TO_VERIFY = EnumSet.of(
    PackageJsonDependency.dependencies,
    PackageJsonDependency.devDependencies
  );

  private final Project myProject;
  private final VirtualFile myPackageJson;

  public PackageJsonDependenciesVerifier(@NotNull Project project, @NotNull VirtualFile packageJson) {
    myProject = project;
    myPackageJson = packageJson;
  }

  /**
   * Builds one request per verified entry whose installed version is known. It stops at the first
   * entry with no installed package.
   */
  private @NotNull DepsInstallation collectInstallation() {
    PackageJsonData packageJsonData = PackageJsonData.getOrCreate(myPackageJson);
    DepsInstallation depsInstallation = new DepsInstallation();
    NodeInstalledPackageFinder finder = new NodeInstalledPackageFinder(myProject, myPackageJson);
    for (PackageJsonData.PackageJsonDependencyEntry entry : packageJsonData.getAllDependencyEntries().values()) {
      if (!DEPENDENCIES_TO_VERIFY.contains(entry.getDependencyType())) continue;
      String packageName = entry.getName();
      String versionRange = entry.getVersionRange();

      InstalledPackageVersion installedPackage = finder.findInstalledPackage(packageName);
      // The first missing package ends the scan. Requests added before it are kept, but verify
      // ignores them because the installation is incomplete.
      if (installedPackage == null) {
        LOG.info("Not installed dependency '" + packageName + "' for " + myPackageJson.getPath());
        depsInstallation.setIncomplete();
        break;
      }
      SemVer actualVersion = installedPackage.getVersion();
      // An installed package with no version yields no request, so it can never be reported as a
      // mismatch.
      if (actualVersion != null) {
        depsInstallation.addRequest(
          new PackageVersionRangeMatchRequest(packageName, versionRange, actualVersion.getRawVersion(), myPackageJson));
      }
    }
    return depsInstallation;
  }

  public boolean verify() {
    // For a disposed project the finder is not used. The empty installation is not incomplete, so
    // the matcher still runs, with an empty request list.
    var installation = myProject.isDisposed() ? new DepsInstallation() : collectInstallation();
    if (installation.isIncomplete()) return false;

    try {
      List<PackageVersionRangeMatchResponse> packageVersionRangeMatchResponses
        = PackageVersionRangeMatcher.findMismatches(myProject, installation.getRequests());

      if (packageVersionRangeMatchResponses.isEmpty()) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("No mismatches for " + myPackageJson.getPath());
        }
      }
      else {
        String msg = "Found mismatches (" + packageVersionRangeMatchResponses.size() + ") for " + myPackageJson.getPath();
        // Debug logging prints every mismatch. Otherwise only the count and the first mismatch go
        // to the info log, and get(0) is reached only when the list is non-empty.
        if (LOG.isDebugEnabled()) {
          LOG.debug(msg + ". Mismatches: " + packageVersionRangeMatchResponses);
        }
        else {
          LOG.info(msg + ". First mismatch: " + packageVersionRangeMatchResponses.get(0));
        }
      }
      // True means no mismatches were found.
      return packageVersionRangeMatchResponses.isEmpty();
    }
    catch (ExecutionException e) {
      // A matcher failure is logged and returns false, the same result as a detected mismatch.
      LOG.warn(e);
      return false;
    }
  }

  /**
   * Mutable accumulator for one collectInstallation pass. getRequests hands out the live list
   * itself.
   */
  private static final class DepsInstallation {
    private final List<PackageVersionRangeMatchRequest> myRequests = new ArrayList<>();
    private boolean myIncomplete = false;

    void addRequest(@NotNull PackageVersionRangeMatchRequest request) {
      myRequests.add(request);
    }

    void setIncomplete() {
      myIncomplete = true;
    }

    @NotNull List<PackageVersionRangeMatchRequest> getRequests() {
      return myRequests;
    }

    boolean isIncomplete() {
      return myIncomplete;
    }
  }
}
