// Stand-in for the host platform: how much a change of the project's roots asks to be scanned again.
package com.intellij.openapi.project;

public interface RootsChangeRescanningInfo {
  RootsChangeRescanningInfo TOTAL_RESCAN = new RootsChangeRescanningInfo() { };
  RootsChangeRescanningInfo RESCAN_DEPENDENCIES_IF_NEEDED = new RootsChangeRescanningInfo() { };
}
