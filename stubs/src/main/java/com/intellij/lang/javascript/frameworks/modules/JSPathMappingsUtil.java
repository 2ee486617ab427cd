// Stand-in for the JavaScript language core: how many `*` wildcards a module path pattern has.
package com.intellij.lang.javascript.frameworks.modules;

public final class JSPathMappingsUtil {
  public enum AsteriskCount { ZERO, ONE, MANY }

  public static AsteriskCount hasZeroOrOneAsteriskCharacter(String path) {
    long count = path.chars().filter(c -> c == '*').count();
    return count == 0 ? AsteriskCount.ZERO : count == 1 ? AsteriskCount.ONE : AsteriskCount.MANY;
  }

  /** The file at [path], taken against [directory] unless it is absolute; null where none is there. */
  public static com.intellij.openapi.vfs.VirtualFile getRelativeOrAbsoluteFilePath(String path, com.intellij.openapi.vfs.VirtualFile directory) {
    java.nio.file.Path nioPath = java.nio.file.Path.of(path);
    return nioPath.isAbsolute() ? com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByNioFile(nioPath.normalize())
                                : directory.findFileByRelativePath(path);
  }

  /** The file at [path] under [baseUrl], or at [path] itself when it is absolute; null where none is there. */
  public static com.intellij.openapi.vfs.VirtualFile getPathRelativeBaseUrlOrSelfIfAbsolute(com.intellij.openapi.vfs.VirtualFile baseUrl, String path) {
    return getRelativeOrAbsoluteFilePath(path, baseUrl);
  }

  /** The path of [path] under [directory], with its `.` and `..` parts resolved, or [path] itself when it is absolute. */
  public static String getStringPathRelativeBaseUrlOrSelfIfAbsolute(com.intellij.openapi.vfs.VirtualFile directory, String path) {
    java.nio.file.Path nioPath = java.nio.file.Path.of(path);
    return (nioPath.isAbsolute() ? nioPath : java.nio.file.Path.of(directory.getPath()).resolve(path)).normalize().toString().replace('\\', '/');
  }

  /** The mappings of [substitution] split into those that are paths (`./`, `../` or `/`) and those that name other packages. */
  public static com.intellij.openapi.util.Pair<java.util.List<JSModuleMapping>, java.util.List<JSModuleMapping>> splitMappings(JSModulePathSubstitution substitution) {
    java.util.List<JSModuleMapping> paths = new java.util.ArrayList<>();
    java.util.List<JSModuleMapping> packages = new java.util.ArrayList<>();
    for (JSModuleMapping mapping : substitution.getMappings()) {
      String value = mapping.getMapping();
      (value.startsWith("./") || value.startsWith("../") || value.startsWith("/") || value.equals(".") ? paths : packages).add(mapping);
    }
    return com.intellij.openapi.util.Pair.create(paths, packages);
  }

  /**
   * The mapping under the conditions that fit best: one for types, then one for the module kind of the importing file
   * (import for an ES module, require for a CommonJS one), then the default one; null when none of [mappings] has
   * such a condition. The stand-in's conditions have no custom ones, so [customConditions] pick nothing.
   */
  public static JSModuleMapping findMappingByConditionsAndModuleAndTypes(java.util.Collection<JSModuleMapping> mappings,
                                                                         com.intellij.lang.javascript.psi.JSModuleStatusOwner.ModuleStatus status,
                                                                         java.util.Collection<String> customConditions) {
    JSModuleMapping.Condition moduleCondition =
      status == com.intellij.lang.javascript.psi.JSModuleStatusOwner.ModuleStatus.ES6 ? JSModuleMapping.Condition.IMPORT :
      status == com.intellij.lang.javascript.psi.JSModuleStatusOwner.ModuleStatus.COMMONJS ? JSModuleMapping.Condition.REQUIRE : null;
    for (JSModuleMapping.Condition condition : java.util.Arrays.asList(JSModuleMapping.Condition.TYPES, moduleCondition, JSModuleMapping.Condition.DEFAULT)) {
      if (condition == null) continue;
      for (JSModuleMapping mapping : mappings) {
        if (mapping.getConditions().contains(condition)) return mapping;
      }
    }
    return null;
  }

  /** [mappings] grouped by the extension of their file name (`.d.ts` counted whole), in their order. */
  public static java.util.Map<String, java.util.List<JSModuleMapping>> mapWithExtensions(java.util.Collection<JSModuleMapping> mappings) {
    java.util.Map<String, java.util.List<JSModuleMapping>> result = new java.util.LinkedHashMap<>();
    for (JSModuleMapping mapping : mappings) {
      String name = com.intellij.util.PathUtil.getFileName(mapping.getMapping());
      int dot = name.endsWith(".d.ts") ? name.length() - 5 : name.lastIndexOf('.');
      result.computeIfAbsent(dot < 0 ? "" : name.substring(dot), k -> new java.util.ArrayList<>()).add(mapping);
    }
    return result;
  }

  /** [mapping] with its `*` standing for [starValue]. */
  public static JSModuleMapping replaceStarForMapping(JSModuleMapping mapping, String starValue) {
    return mapping.copyWithNewValue(mapping.getMapping().replace("*", starValue));
  }

  /** The targets of the substitutions of [mappings] that match [moduleName], the closest match first, each `*` standing for what it matched. */
  public static java.util.List<JSModuleMapping> substituteMappings(String moduleName, JSModulePathMappings<? extends JSModulePathSubstitution> mappings) {
    java.util.List<? extends JSModulePathSubstitution> matching = new java.util.ArrayList<>(mappings.find(moduleName));
    matching.sort(java.util.Comparator.comparingInt((JSModulePathSubstitution s) -> JSModulePathMappings.prefixLength(s.getPattern())).reversed());
    java.util.List<JSModuleMapping> result = new java.util.ArrayList<>();
    for (JSModulePathSubstitution substitution : matching) {
      String star = JSModulePathMappings.starText(substitution.getPattern(), moduleName);
      for (JSModuleMapping mapping : substitution.getMappings()) result.add(replaceStarForMapping(mapping, star));
    }
    return result;
  }

  public static JSModulePattern createPatternForString(String pattern, boolean canStartWith) {
    return new JSModulePattern(pattern, canStartWith);
  }

  /** The pattern among [patterns] that matches [path] with the longest fixed prefix, with the text its `*` stands for; null when none matches. */
  public static com.intellij.openapi.util.Pair<JSModulePattern, String> findMaxElementByPaths(String path, java.util.Collection<JSModulePattern> patterns) {
    com.intellij.openapi.util.Pair<JSModulePattern, String> best = null;
    for (JSModulePattern pattern : patterns) {
      String star = pattern.match(path);
      if (star != null && (best == null || pattern.getPrefixLength() > best.first.getPrefixLength())) best = com.intellij.openapi.util.Pair.create(pattern, star);
    }
    return best;
  }
}
