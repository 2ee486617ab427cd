/*
 * Builds an in-memory view of a tsconfig- or jsconfig-style JSON file and answers the
 * compiler-option queries declared by TypeScriptConfigBase. getSimpleConfigImpl is the entry
 * point: under read access it reads the file's top-level JSON object and builds one instance per
 * "${configDir}" substitution directory, caching those instances on the PSI file. It hands the
 * object to one of two private constructors, one that applies defaults and one that parses. The
 * parsing constructor reads scalar options eagerly into final fields and a raw option map.
 * Path-based values (files, references, type roots, baseUrl, rootDir, rootDirs) are resolved
 * lazily against the config directory, after any leading "${configDir}" is replaced by the
 * template directory.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonBooleanLiteral;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonNumberLiteral;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.javascript.config.JSImportsValues;
import com.intellij.lang.javascript.config.JSModuleResolution;
import com.intellij.lang.javascript.config.JSModuleTarget;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.modules.JSModuleMapping;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution;
import com.intellij.lang.javascript.frameworks.modules.JSPathMappingsUtil;
import com.intellij.lang.typescript.tsconfig.checkers.TypeScriptConfigIncludeBase;
import com.intellij.lang.typescript.tsconfig.checkers.TypeScriptConfigPatternInclude;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.AstLoadingFilter;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances are created only through getSimpleConfigImpl and do not change after construction,
 * except that lazy values are filled in on first use; a JSON file whose root is not an object gets
 * the all-defaults constructor.
 */
final class TypeScriptConfigImpl extends TypeScriptConfigBase {

  /**
   * Only a leading occurrence of this template is replaced, as substituteConfigDirTemplate shows;
   * the same text in the middle of a path is left unchanged.
   */
  private static final String CONFIG_DIR_TEMPLATE = "${configDir}";

  /**
   * Resolves the raw "rootDir" option on first use: an absent option gives null, otherwise the
   * template is substituted and the path is resolved as relative to the config directory or as
   * absolute; a path that does not exist also gives null.
   */
  private final NullableLazyValue<VirtualFile> myRootDirValue = NullableLazyValue.lazyNullable(() -> {
    String dir = getRootDir();
    if (dir == null) {
      return null;
    }

    return JSPathMappingsUtil.getRelativeOrAbsoluteFilePath(substituteConfigDirTemplate(dir), getConfigDirectory());
  });
  private final @NotNull VirtualFile myConfigFile;
  private final @NotNull Map<String, Object> myOptions;
  private final @NotNull VirtualFile myConfigDirectory;
  /**
   * The directory that replaces "${configDir}". It is also the cache key in getSimpleConfigImpl,
   * so one JSON file can yield several instances that differ in their template-substituted paths.
   */
  private final @NotNull VirtualFile myConfigDirTemplateValue;

  /**
   * Resolved only on first use, because resolving each "files" entry hits the virtual file system;
   * in the defaults constructor this and myReferencesList share one empty constant.
   */
  private final @NotNull NotNullLazyValue<Collection<VirtualFile>> myFilesList;
  private final NotNullLazyValue<Collection<VirtualFile>> myReferencesList;
  private final @NotNull Collection<String> myExcludePatterns;
  private final @NotNull Collection<String> myIncludedPatterns;
  private final @NotNull Collection<String> myModuleSuffixes;
  private final @NotNull Collection<String> myCustomConditions;
  private final boolean myAllowJs;
  private final boolean myCheckJs;
  private final boolean mySuppressExcessPropertyChecks;
  private final @NotNull LanguageTarget myLanguageTarget;
  /**
   * The four presence flags record only whether the key exists, so an empty array or a non-array
   * value still sets them to true.
   */
  private final boolean myHasFilesList;
  private final boolean myHasIncludeList;
  private final boolean myHasExcludeList;
  private final boolean myHasReferences;
  private final @NotNull Collection<String> myRootDirs;
  private final @NotNull JSModulePathMappings<JSModulePathSubstitution> myPaths;
  private final @Nullable String myBaseUrl;
  private final boolean myInlineSourceMap;
  private final boolean mySourceMap;
  private final @NotNull List<VirtualFile> myExtendsPaths;
  private final @NotNull Project myProject;
  private final boolean myHasErrors;
  /**
   * True when the JSON has neither "files" nor "include", meaning the config covers its directory
   * by pattern rather than by an explicit list.
   */
  private final boolean myDirectoryBased;
  private final @Nullable String myModuleResolution;
  private final @Nullable String myModule;
  /**
   * Filled once by the parsing constructor with plugin names; stays empty for the defaults
   * constructor.
   */
  private final @NotNull List<String> myPlugins = new ArrayList<>();
  private final boolean myHasExplicitCompileOnSave;
  private final boolean myCompileOnSave;
  private final boolean myNoImplicitAny;
  private final boolean myNoImplicitThis;
  private final boolean myStrictNullChecks;
  private final boolean myStrictBindCallApply;
  private final boolean myStrict;
  private final boolean myNoLib;
  private final boolean myPreserveSymlinks;
  private final boolean myKeyofStringsOnly;
  private final boolean myVerbatimModuleSyntax;
  private final boolean myExperimentalDecorators;
  private final boolean myComposite;
  private final boolean myAllowImportingTsExtensions;
  private final @Nullable String myJsx;
  private final @NotNull Collection<String> myTypeRoots;
  private final Collection<String> myLibs;
  private final @NotNull Collection<String> myTypes;
  private final NotNullLazyValue<Collection<VirtualFile>> myTypeRootFiles;
  private final NullableLazyValue<VirtualFile> myBaseUrlFile;
  /**
   * Maps each "rootDirs" entry, after template substitution, to a directory relative to the config
   * directory; entries that do not resolve or for which findDirectory gives null are dropped, so
   * the result can be shorter than myRootDirs.
   */
  private final NotNullLazyValue<Collection<PsiFileSystemItem>> myRootDirPsiElements =
    NotNullLazyValue.lazy(new Supplier<Collection<PsiFileSystemItem>>() {
      @Override
      public Collection<PsiFileSystemItem> get() {
        if (myRootDirs.isEmpty()) {
          return ContainerUtil.emptyList();
        }
        return ContainerUtil.mapNotNull(myRootDirs, filePath -> {
          VirtualFile path = JSPathMappingsUtil.getRelativeOrAbsoluteFilePath(substituteConfigDirTemplate(filePath), getConfigDirectory());
          if (path != null) {
            return PsiManager.getInstance(myProject).findDirectory(path);
          }
          return null;
        });
      }
    });

  /**
   * Derived from myRootDirPsiElements rather than resolved again, so the PSI view and the
   * virtual-file view always hold the same directories in the same order.
   */
  private final NotNullLazyValue<Collection<VirtualFile>> myRootDirFiles =
    NotNullLazyValue.lazy(() -> {
      Collection<PsiFileSystemItem> dirs = myRootDirPsiElements.getValue();
      return ContainerUtil.map(dirs, item -> item.getVirtualFile());
    });
  /**
   * Extension data produced by TypeScriptConfigCustomizer, keyed by Key objects; the defaults
   * constructor uses an empty immutable map.
   */
  private final @NotNull Map<Key<?>, Object> myCustomData;

  /**
   * Returns the config for a JSON file as seen with the given template directory, or null when
   * that directory is null, the file is not a JsonFile, or the file has no virtual file or parent
   * directory. Repeated calls with the same file and template return the cached instance until the
   * file changes.
   */
  @RequiresReadLock
  static @Nullable TypeScriptConfigImpl getSimpleConfigImpl(@NotNull PsiFile rawFile, @Nullable VirtualFile configDirTemplateValue) {
    ThreadingAssertions.softAssertReadAccess();
    if (configDirTemplateValue == null) {
      return null;
    }
    if (rawFile instanceof JsonFile file) {
      VirtualFile configVirtualFile = file.getVirtualFile();
      VirtualFile configDirectory = configVirtualFile != null ? configVirtualFile.getParent() : null;
      if (configDirectory == null) {
        return null;
      }

      // The cache depends on the PSI file itself, so any edit drops the whole map and every
      // template variant is rebuilt on the next call; the map holds its template-directory keys
      // weakly and is safe for concurrent callers.
      Map<VirtualFile, TypeScriptConfigImpl> dirTemplateToConfigCache = CachedValuesManager.getCachedValue(
        file, () -> CachedValueProvider.Result.create(ContainerUtil.createConcurrentWeakMap(), file));
      // computeIfAbsent builds at most one instance per template directory for as long as this
      // cached map lives.
      return dirTemplateToConfigCache.computeIfAbsent(configDirTemplateValue, dirTemplate -> {
        // Tree loading is explicitly allowed because this code must read the JSON tree even where
        // AstLoadingFilter would otherwise forbid it; the root object and the error flag are taken
        // from the same tree in one pass.
        Pair<JsonObject, Boolean> result = AstLoadingFilter
          .forceAllowTreeLoading(file, () -> Pair.pair(PsiTreeUtil.getChildOfType(file, JsonObject.class), PsiTreeUtil.hasErrorElements(file)));

        JsonObject jsonObject = result.first;
        boolean hasErrors = result.second;
        Project project = file.getProject();
        // A file with no top-level object, such as an empty file or one holding an array, still
        // gets a config with default settings, and keeps its error flag.
        return jsonObject == null
               ? new TypeScriptConfigImpl(project, configVirtualFile, configDirectory, dirTemplate, hasErrors)
               : new TypeScriptConfigImpl(project, configVirtualFile, configDirectory, dirTemplate, jsonObject, hasErrors);
      });
    }
    return null;
  }

  /**
   * The resolved "extends" targets in reference order; references that did not resolve to a JSON
   * file are already left out.
   */
  @NotNull List<VirtualFile> getExtendsParents() {
    return myExtendsPaths;
  }

  /**
   * Collects the project references from a "references" array. Entries are skipped unless they are
   * objects with a string "path" that resolves to a JSON file. The LinkedHashSet keeps
   * first-appearance order and drops repeats, so [{"path":"./a"},{"path":"./a"}] yields one file.
   * A missing property or a non-array value gives an empty list.
   */
  private static @NotNull Collection<VirtualFile> getReferences(@Nullable JsonProperty references) {
    if (references == null) {
      return ContainerUtil.emptyList();
    }
    JsonValue value = references.getValue();
    if (value instanceof JsonArray arrayWithFiles) {
      HashSet<VirtualFile> files = new LinkedHashSet<>();
      for (JsonValue jsonValue : arrayWithFiles.getValueList()) {
        if (!(jsonValue instanceof JsonObject)) {
          continue;
        }
        JsonProperty path = ((JsonObject)jsonValue).findProperty("path");
        if (path == null) {
          continue;
        }

        JsonValue pathValue = path.getValue();
        if (!(pathValue instanceof JsonStringLiteral)) {
          continue;
        }

        VirtualFile configCandidate = resolveConfigFile((JsonStringLiteral)pathValue);
        if (configCandidate != null) {
          files.add(configCandidate);
        }
      }
      return files;
    }
    return ContainerUtil.emptyList();
  }

  /**
   * Resolves each string in a "files" array to an existing file; a missing property, a non-array
   * value, or a property with no virtual file or parent gives an empty collection.
   */
  private static @NotNull Collection<VirtualFile> getFiles(@Nullable JsonProperty filesProperty, @NotNull VirtualFile configDirTemplateValue) {
    if (filesProperty == null) {
      return ContainerUtil.emptyList();
    }

    JsonValue value = filesProperty.getValue();
    if (value instanceof JsonArray arrayWithFiles) {
      // A hash set removes repeated entries but does not keep the order written in the JSON.
      HashSet<VirtualFile> files = new HashSet<>();

      // Relative entries are resolved against the directory of the file that holds the property,
      // which is the config directory.
      VirtualFile file = PsiUtilCore.getVirtualFile(filesProperty);
      if (file == null) {
        return Collections.emptyList();
      }

      VirtualFile parentDirectory = file.getParent();
      if (parentDirectory == null) {
        return Collections.emptyList();
      }

      for (JsonValue jsonValue : arrayWithFiles.getValueList()) {
        if (!(jsonValue instanceof JsonStringLiteral)) {
          continue;
        }
        // Checked on each string entry so that a long "files" array can be abandoned when the
        // caller's work is cancelled.
        ProgressManager.checkCanceled();
        String stringValue = ((JsonStringLiteral)jsonValue).getValue();

        // Empty or whitespace-only entries are skipped rather than resolved against the directory
        // itself.
        if (StringUtil.isEmptyOrSpaces(stringValue)) {
          continue;
        }
        String substitutedValue = substituteConfigDirTemplate(stringValue, configDirTemplateValue);
        // After substitution a leading "/" means absolute, so no base directory is passed; for
        // example, "${configDir}/src/a.ts" with template "/work" becomes "/work/src/a.ts" and is
        // looked up as absolute, while "src/a.ts" is looked up under the config directory. Entries
        // that do not exist are dropped.
        VirtualFile path = TypeScriptUtil.getFileByRelativePath(
          substitutedValue,
          substitutedValue.startsWith("/") ? null : parentDirectory,
          parentDirectory.getFileSystem()
        );
        if (path != null) {
          files.add(path);
        }
      }
      return files;
    }
    return ContainerUtil.emptyList();
  }

  /**
   * Flattens "compilerOptions" into a name-to-value map; a null or non-object value gives an empty
   * mutable map. Options whose value is missing or that extractValue turns into null, such as a
   * JSON null, are left out, which also makes hasCompilerOption report them as absent.
   */
  private static @NotNull Map<String, Object> getCompilerOptions(@Nullable JsonValue value) {

    HashMap<String, Object> result = new HashMap<>();
    if (value instanceof JsonObject jsonObject) {
      for (JsonProperty property : jsonObject.getPropertyList()) {
        String optionName = property.getName();
        JsonValue optionValue = property.getValue();
        if (optionValue == null) {
          continue;
        }

        Object optionText = extractValue(optionValue);
        if (optionText == null) {
          continue;
        }
        // Property names are unquoted before use as keys, so lookups use plain names like
        // "outDir".
        result.put(StringUtil.unquoteString(optionName), optionText);
      }
      return result;
    }
    return result;
  }

  /**
   * Turns a JSON value into a plain Java value: a String, a Boolean, an Integer, a List or a Map.
   * Any other value, including a JSON null, gives null.
   */
  private static @Nullable Object extractValue(@NotNull JsonValue optionValue) {
    if (optionValue instanceof JsonStringLiteral) {
      return ((JsonStringLiteral)optionValue).getValue();
    }
    else if (optionValue instanceof JsonBooleanLiteral) {
      return ((JsonBooleanLiteral)optionValue).getValue();
    }
    else if (optionValue instanceof JsonNumberLiteral) {
      // Numbers are narrowed to Integer by truncation toward zero, so 2.9 becomes 2 and -1.5
      // becomes -1; values beyond the int range become Integer.MAX_VALUE or Integer.MIN_VALUE.
      double value = ((JsonNumberLiteral)optionValue).getValue();
      return Double.valueOf(value).intValue();
    }
    else if (optionValue instanceof JsonArray) {
      // Array elements that convert to null are dropped, so [1, null, "a"] becomes [1, "a"].
      return ContainerUtil.mapNotNull(((JsonArray)optionValue).getValueList(), element -> extractValue(element));
    }
    else if (optionValue instanceof JsonObject) {
      // Unlike the top level, nested objects keep entries whose value converts to null, so {"a":
      // null} becomes a map with key "a" mapped to null.
      HashMap<String, Object> map = new HashMap<>();
      for (JsonProperty property : ((JsonObject)optionValue).getPropertyList()) {
        JsonValue value = property.getValue();
        String name = property.getName();
        Object extractedValue = value == null ? null : extractValue(value);
        map.put(name, extractedValue);
      }
      return map;
    }
    return null;
  }

  /**
   * Builds a config with every option at its default, for JSON files without a top-level object.
   */
  private TypeScriptConfigImpl(
    @NotNull Project project,
    @NotNull VirtualFile configFile,
    @NotNull VirtualFile configDirectory,
    @NotNull VirtualFile configDirTemplateValue,
    boolean hasErrors
  ) {
    super();
    myConfigFile = configFile;
    myConfigDirectory = configDirectory;
    myConfigDirTemplateValue = configDirTemplateValue;
    myOptions = new HashMap<>();
    myFilesList = NotNullLazyValue.createConstantValue(ContainerUtil.emptyList());
    // With no "files" or "references", both lists are the same empty constant.
    myReferencesList = myFilesList;
    myIncludedPatterns = ContainerUtil.emptyList();
    // The default excludes are used without an outDir entry, since there are no compiler options
    // to read one from.
    myExcludePatterns = DEFAULT_EXCLUDE_VALUES;
    myLanguageTarget = DEFAULT_LANGUAGE_TARGET;
    myRootDirs = ContainerUtil.emptyList();
    myPaths = JSModulePathMappings.empty();
    myBaseUrl = null;
    myProject = project;
    myHasErrors = hasErrors;
    // Directory based, because neither "files" nor "include" exists.
    myDirectoryBased = true;
    myInlineSourceMap = false;
    mySourceMap = false;
    myLibs = ContainerUtil.emptyList();
    myModuleResolution = null;
    myModule = null;
    myVerbatimModuleSyntax = false;
    myAllowImportingTsExtensions = false;
    myTypeRoots = ContainerUtil.emptyList();
    myTypes = ContainerUtil.emptyList();
    myModuleSuffixes = ContainerUtil.emptyList();
    myCustomConditions = ContainerUtil.emptyList();
    myExtendsPaths = ContainerUtil.emptyList();
    myHasFilesList = false;
    myHasIncludeList = false;
    myHasExcludeList = false;
    myHasReferences = false;
    myAllowJs = false;
    myCheckJs = false;
    mySuppressExcessPropertyChecks = false;
    myHasExplicitCompileOnSave = false;
    myNoImplicitAny = false;
    myNoImplicitThis = false;
    myStrictNullChecks = false;
    myStrictBindCallApply = false;
    myStrict = false;
    myNoLib = false;
    myPreserveSymlinks = false;
    myKeyofStringsOnly = false;
    myExperimentalDecorators = false;
    myJsx = null;
    myComposite = false;
    // Same lookup as in the parsing constructor; since myTypeRoots is always empty here, this
    // always takes the default types directory branch, giving an empty list when none is found.
    myTypeRootFiles = NotNullLazyValue.lazy(() -> {
      if (myTypeRoots.isEmpty()) {
        VirtualFile defaultTypesDirectory = TypeScriptConfigUtil.finDefaultTypesDirectory(getConfigFile());
        return ContainerUtil.createMaybeSingletonList(defaultTypesDirectory);
      }
      ArrayList<VirtualFile> results = new ArrayList<>();
      for (String root : myTypeRoots) {
        if (StringUtil.isEmpty(root)) {
          continue;
        }
        VirtualFile path = JSPathMappingsUtil.getRelativeOrAbsoluteFilePath(substituteConfigDirTemplate(root), getConfigDirectory());
        if (path != null) {
          results.add(path);
        }
      }
      return results;
    });
    // Without compiler options there is no baseUrl, so getMappingRoot falls back to the config
    // directory.
    myBaseUrlFile = NullableLazyValue.lazyNullable(() -> null);
    myCustomData = Map.of();
    myCompileOnSave = false;
  }

  /**
   * Substitutes the template with this instance's own template directory.
   */
  private @NotNull String substituteConfigDirTemplate(@NotNull String path) {
    return substituteConfigDirTemplate(path, myConfigDirTemplateValue);
  }

  /**
   * Replaces a leading "${configDir}" with the template directory's path and returns every other
   * path unchanged. For example, with template "/work/app", "${configDir}/src" becomes
   * "/work/app/src", while "./src" and "a/${configDir}" are returned unchanged.
   */
  public static @NotNull String substituteConfigDirTemplate(@NotNull String path, @NotNull VirtualFile configDirTemplateValue) {
    if (path.startsWith(CONFIG_DIR_TEMPLATE)) {
      return configDirTemplateValue.getPath() + path.substring(CONFIG_DIR_TEMPLATE.length());
    }
    return path;
  }

  @Override
  public boolean hasExcludeList() {
    return myHasExcludeList;
  }

  /**
   * Parses the top-level JSON object. Option fields are read eagerly, while lookups that resolve
   * files are deferred to lazy values that capture the JSON properties found here.
   */
  private TypeScriptConfigImpl(
    @NotNull Project project,
    @NotNull VirtualFile configFile,
    @NotNull VirtualFile configDirectory,
    @NotNull VirtualFile configDirTemplateValue,
    @NotNull JsonObject jsonObject,
    boolean hasErrors
  ) {
    super();
    // A missing or non-object "compilerOptions" leaves this null; the helpers in this class treat
    // a null value as an absent section and return their defaults.
    JsonObject compilerOptionsValue = TypeScriptConfigParsingUtil.getObjectOfProperty(jsonObject, "compilerOptions");

    Map<String, Object> options = getCompilerOptions(compilerOptionsValue);

    JsonProperty filesProperty = jsonObject.findProperty("files");
    JsonProperty includeProperty = jsonObject.findProperty("include");
    JsonProperty excludeProperty = jsonObject.findProperty("exclude");
    JsonProperty referencesProperty = jsonObject.findProperty("references");
    myHasExcludeList = excludeProperty != null;
    myHasIncludeList = includeProperty != null;
    myHasFilesList = filesProperty != null;
    myHasReferences = referencesProperty != null;
    myConfigFile = configFile;
    myConfigDirectory = configDirectory;
    myConfigDirTemplateValue = configDirTemplateValue;
    myProject = project;
    myOptions = options;
    // Deferred, so the "files" entries are resolved against the file system only when getFileList
    // is first called.
    myFilesList = NotNullLazyValue.<Collection<VirtualFile>>createValue(() -> getFiles(filesProperty, configDirTemplateValue));
    myReferencesList = NotNullLazyValue.createValue(() -> getReferences(referencesProperty));
    // Either "files" or "include" alone makes the config list-based.
    myDirectoryBased = filesProperty == null && includeProperty == null;

    String outDir = TypeScriptConfigParsingUtil.getStringOption(compilerOptionsValue, "outDir");
    // An explicit "exclude" replaces the defaults entirely. Without one, the defaults are used
    // plus outDir when it is set: for example, with "outDir": "dist" the result is the default
    // excludes followed by "dist".
    myExcludePatterns =
      excludeProperty != null
      ? readValues(excludeProperty.getValue(), configDirTemplateValue)
      : unionDefaultExcludeWithOutDir(outDir);

    // Include patterns get template substitution; a missing "include" gives an empty list, not a
    // default pattern.
    myIncludedPatterns = includeProperty != null ? readValues(includeProperty.getValue(), configDirTemplateValue) : ContainerUtil.emptyList();
    // Module suffixes, custom conditions, rootDirs, types, lib and typeRoots are read by
    // getPropertyList without substitution; where they are resolved later, rootDirs and typeRoots
    // are substituted by the lazy lookups.
    myModuleSuffixes = getPropertyList(compilerOptionsValue, "moduleSuffixes");
    myCustomConditions = getPropertyList(compilerOptionsValue, "customConditions");
    myRootDirs = getRootDirs(compilerOptionsValue);
    myPaths = getPaths(compilerOptionsValue, configDirTemplateValue);
    myBaseUrl = getBaseUrl(compilerOptionsValue);

    // JavaScript is allowed by default only for a file named jsconfig.json, in any letter case; an
    // explicit "allowJs" still overrides this.
    boolean allowJsDefault = myConfigFile.getName().equalsIgnoreCase("jsconfig.json");
    myAllowJs = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "allowJs", allowJsDefault);
    myCheckJs = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "checkJs", false);
    myStrictNullChecks = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "strictNullChecks", false);
    myStrictBindCallApply = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "strictBindCallApply", false);
    myStrict = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "strict", false);
    mySuppressExcessPropertyChecks = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "suppressExcessPropertyErrors", false);
    myNoImplicitAny = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "noImplicitAny", false);
    myNoImplicitThis = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "noImplicitThis", false);
    myNoLib = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "noLib", false);
    myPreserveSymlinks = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "preserveSymlinks", false);
    myKeyofStringsOnly = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "keyofStringsOnly", false);
    myVerbatimModuleSyntax = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "verbatimModuleSyntax", false);
    myAllowImportingTsExtensions = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "allowImportingTsExtensions", false);
    myExperimentalDecorators = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "experimentalDecorators", false);
    myJsx = TypeScriptConfigParsingUtil.getStringOption(compilerOptionsValue, "jsx");
    myComposite = TypeScriptConfigParsingUtil.getBooleanValue(compilerOptionsValue, "composite", false);
    myTypeRoots = getTypeRoots(compilerOptionsValue);
    myTypes = getTypes(compilerOptionsValue);
    myLibs = ContainerUtil.map(getLibs(compilerOptionsValue), name -> TypeScriptConfigUtil.toLibraryName(name));

    myModuleResolution = getModuleResolution(compilerOptionsValue);
    myModule = getModule(compilerOptionsValue);

    myHasErrors = hasErrors;
    // "compileOnSave" is read from the top-level object, not from "compilerOptions"; presence and
    // value are kept apart so callers can tell "absent" from "false".
    myHasExplicitCompileOnSave = jsonObject.findProperty("compileOnSave") != null;
    myCompileOnSave = TypeScriptConfigParsingUtil.getBooleanValue(jsonObject, "compileOnSave", false);

    JsonProperty extendsProperty = jsonObject.findProperty("extends");
    // Only "extends" references that resolve to a JSON file are kept.
    myExtendsPaths = resolveConfigFiles(extendsProperty != null ? extendsProperty.getValue() : null);

    // Only a JSON boolean true counts, because extractValue keeps strings as String, so
    // "sourceMap": "true" leaves this false.
    myInlineSourceMap = Boolean.TRUE.equals(myOptions.get("inlineSourceMap"));
    mySourceMap = Boolean.TRUE.equals(myOptions.get("sourceMap"));

    // A non-string "target", such as a number stored as Integer, fails the cast and falls back to
    // the default, as does an empty string.
    String optionValue = ObjectUtils.tryCast(myOptions.get("target"), String.class);
    myLanguageTarget = StringUtil.isEmpty(optionValue) ? DEFAULT_LANGUAGE_TARGET : parseTarget(optionValue);
    // Plugins without a string "name" are skipped.
    myPlugins.addAll(getPluginNames(compilerOptionsValue));

    // When "typeRoots" is not given, the default types directory found from the config file is
    // used, or nothing if there is none. Otherwise each non-empty root is substituted and resolved
    // against the config directory, and roots that do not exist are dropped; for example,
    // "${configDir}/types" with template "/work" resolves to "/work/types".
    myTypeRootFiles = NotNullLazyValue.lazy(() -> {
      if (myTypeRoots.isEmpty()) {
        VirtualFile defaultTypesDirectory = TypeScriptConfigUtil.finDefaultTypesDirectory(getConfigFile());
        return ContainerUtil.createMaybeSingletonList(defaultTypesDirectory);
      }
      ArrayList<VirtualFile> results = new ArrayList<>();
      for (String root : myTypeRoots) {
        if (StringUtil.isEmpty(root)) {
          continue;
        }
        VirtualFile path = JSPathMappingsUtil.getRelativeOrAbsoluteFilePath(substituteConfigDirTemplate(root), getConfigDirectory());
        if (path != null) {
          results.add(path);
        }
      }
      return results;
    });

    // baseUrl is substituted and resolved relative to the config directory, or as absolute; a
    // missing option or a missing directory gives null.
    myBaseUrlFile = NullableLazyValue.lazyNullable(() -> {
      if (myBaseUrl == null) {
        return null;
      }
      return JSPathMappingsUtil.getRelativeOrAbsoluteFilePath(substituteConfigDirTemplate(myBaseUrl), getConfigDirectory());
      }
    );

    myCustomData = TypeScriptConfigCustomizer.getCustomData(jsonObject);
  }

  /**
   * Collects the string "name" of each entry in compilerOptions.plugins, skipping entries without
   * one; a missing or non-array "plugins" gives an empty list.
   */
  private static @NotNull List<String> getPluginNames(@Nullable JsonValue compilerOptions) {
    if (compilerOptions instanceof JsonObject) {
      JsonProperty pluginsProp = ((JsonObject)compilerOptions).findProperty("plugins");
      if (pluginsProp != null) {
        JsonArray pluginsArray = ObjectUtils.tryCast(pluginsProp.getValue(), JsonArray.class);
        if (pluginsArray != null) {
          return ContainerUtil.mapNotNull(pluginsArray.getValueList(), plugin -> TypeScriptConfigParsingUtil.getStringOption(plugin, "name"));
        }
      }
    }
    return ContainerUtil.emptyList();
  }

  /**
   * Resolves every file reference in an "extends" value and keeps, in order, those that resolve to
   * JSON files.
   */
  private static List<VirtualFile> resolveConfigFiles(@Nullable JsonValue jsonValue) {
    return TypeScriptConfigFileReferenceSet.getFileReferences(jsonValue).stream()
      .map(TypeScriptConfigImpl::resolveRefToConfigFile)
      .filter(Objects::nonNull)
      .collect(Collectors.toList());
  }

  private static @Nullable VirtualFile resolveConfigFile(@NotNull JsonStringLiteral jsonStringLiteral) {
    return resolveRefToConfigFile(TypeScriptConfigFileReferenceSet.getFileReferenceFromString(jsonStringLiteral));
  }

  /**
   * Gives the virtual file only when the reference resolves to a JSON file; a null reference, an
   * unresolved reference or a non-JSON target gives null.
   */
  private static @Nullable VirtualFile resolveRefToConfigFile(@Nullable FileReference fileReference) {
    if (fileReference == null) return null;

    PsiFileSystemItem resolved = fileReference.resolve();
    if (resolved instanceof JsonFile) {
      return resolved.getVirtualFile();
    }
    return null;
  }

  /**
   * Copies the default list before adding outDir, so the shared DEFAULT_EXCLUDE_VALUES collection
   * is never modified.
   */
  private static @NotNull Collection<String> unionDefaultExcludeWithOutDir(@Nullable String outDir) {
    if (outDir != null) {
      List<String> result = new ArrayList<>(DEFAULT_EXCLUDE_VALUES);
      result.add(outDir);
      return result;
    }
    return DEFAULT_EXCLUDE_VALUES;
  }

  @Override
  public @NotNull Collection<VirtualFile> getRootDirsFiles() {
    return myRootDirFiles.getValue();
  }

  @Override
  public @NotNull Collection<String> getExcludePatterns() {
    return myExcludePatterns;
  }

  @Override
  public @NotNull Collection<String> getModuleSuffixes() {
    return myModuleSuffixes;
  }

  @Override
  public @NotNull Collection<String> getIncludePatterns() {
    return myIncludedPatterns;
  }

  @Override
  public @NotNull Collection<String> getCustomConditions() {
    return myCustomConditions;
  }

  @Override
  public @NotNull Collection<VirtualFile> getFileList() {
    return myFilesList.getValue();
  }

  @Override
  public boolean hasFilesList() {
    return myHasFilesList;
  }

  @Override
  public boolean hasIncludesList() {
    return myHasIncludeList;
  }

  /**
   * Delegates to the include checker that getInclude supplies, so whether a file counts as listed
   * is decided there, not by a lookup in getFileList.
   */
  @Override
  public boolean isFromFileList(@NotNull VirtualFile file) {
    TypeScriptConfigIncludeBase checker = getInclude();
    return checker.isFromFilesList(file);
  }

  /**
   * Returns the option value's toString form: a Boolean gives "true" or "false", a truncated
   * number gives, for example, "5", and arrays and objects give their collection text. An option
   * left out during parsing gives null.
   */
  @Override
  public @Nullable String getRawCompilerOption(@NotNull String name) {
    Object value = myOptions.get(name);
    return value != null ? value.toString() : null;
  }

  @Override
  public @NotNull Map<String, Object> getRawCompilerOptions() {
    return myOptions;
  }

  @Override
  public boolean hasExplicitCompileOnSave() {
    return myHasExplicitCompileOnSave;
  }

  @Override
  public boolean compileOnSave() {
    return myCompileOnSave;
  }

  @Override
  public @NotNull Collection<VirtualFile> getDependencies() {
    return ContainerUtil.createMaybeSingletonList(myConfigFile);
  }

  @Override
  public boolean allowJs() {
    return myAllowJs;
  }

  @Override
  public boolean suppressExcessPropertyChecks() {
    return mySuppressExcessPropertyChecks;
  }

  @Override
  public boolean checkJs() {
    return myCheckJs;
  }

  /**
   * The four strict-family checks share one rule: an explicit true wins, and otherwise "strict"
   * turns the check on only when the option itself was not given. For example, "strict": true with
   * "noImplicitAny": false gives false, since the option is present; "strict": true alone gives
   * true.
   */
  @Override
  public boolean noImplicitAny() {
    return myNoImplicitAny || myStrict && !hasCompilerOption("noImplicitAny");
  }

  @Override
  public boolean noImplicitThis() {
    return myNoImplicitThis || myStrict && !hasCompilerOption("noImplicitThis");
  }

  @Override
  public boolean allowImportingTsExtensions() {
    return myAllowImportingTsExtensions;
  }

  @Override
  public boolean strictNullChecks() {
    return myStrictNullChecks || myStrict && !hasCompilerOption("strictNullChecks");
  }

  @Override
  public boolean strictBindCallApply() {
    return myStrictBindCallApply || myStrict && !hasCompilerOption("strictBindCallApply");
  }

  @Override
  public boolean noLib() {
    return myNoLib;
  }

  @Override
  public boolean preserveSymlinks() {
    return myPreserveSymlinks;
  }

  /**
   * The three JSX settings return the raw option text only when that option survived parsing.
   */
  @Override
  public @Nullable String jsxFactory() {
    return hasCompilerOption("jsxFactory") ? getRawCompilerOption("jsxFactory") : null;
  }

  @Override
  public @Nullable String jsxFragmentFactory() {
    return hasCompilerOption("jsxFragmentFactory") ? getRawCompilerOption("jsxFragmentFactory") : null;
  }

  @Override
  public @Nullable String jsxImportSource() {
    return hasCompilerOption("jsxImportSource") ? getRawCompilerOption("jsxImportSource") : null;
  }

  @Override
  public @NotNull List<String> getPlugins() {
    return myPlugins;
  }

  /**
   * Only a pattern-based include checker can answer here; with any other checker the file is
   * reported as not included.
   */
  @Override
  public boolean isIncludedFile(@NotNull VirtualFile file, boolean checkExclude) {
    TypeScriptConfigIncludeBase checker = getInclude();
    if (checker instanceof TypeScriptConfigPatternInclude) {
      return ((TypeScriptConfigPatternInclude)checker).isIncludedFile(file, checkExclude);
    }
    return false;
  }

  private static @Nullable String getBaseUrl(@Nullable JsonValue compilerOptions) {
    return TypeScriptConfigParsingUtil.getStringOption(compilerOptions, "baseUrl");
  }

  private static String getModuleResolution(@Nullable JsonValue compilerOptions) {
    return TypeScriptConfigParsingUtil.getStringOption(compilerOptions, "moduleResolution");
  }

  private static String getModule(@Nullable JsonValue compilerOptions) {
    return TypeScriptConfigParsingUtil.getStringOption(compilerOptions, "module");
  }

  private static @NotNull Collection<String> getRootDirs(@Nullable JsonValue compilerOptions) {
    return getPropertyList(compilerOptions, "rootDirs");
  }

  private static @NotNull Collection<String> getTypes(@Nullable JsonValue compilerOptions) {
    return getPropertyList(compilerOptions, "types");
  }

  private static @NotNull Collection<String> getLibs(@Nullable JsonValue compilerOptions) {
    return getPropertyList(compilerOptions, "lib");
  }

  private static @NotNull Collection<String> getTypeRoots(@Nullable JsonValue compilerOptions) {
    return getPropertyList(compilerOptions, "typeRoots");
  }

  /**
   * Reads a string array from compiler options without template substitution. A missing section, a
   * missing property, or a non-array value, such as "lib": "es5", gives an empty list.
   */
  private static @NotNull Collection<String> getPropertyList(@Nullable JsonValue compilerOptions, String name) {
    if (compilerOptions instanceof JsonObject) {
      JsonProperty property = ((JsonObject)compilerOptions).findProperty(name);
      if (property == null) return ContainerUtil.emptyList();

      JsonValue value = property.getValue();
      return readValues(value, null);
    }
    return ContainerUtil.emptyList();
  }

  /**
   * Keeps only string elements in order, substituting the template when a directory is given;
   * non-string elements are skipped and a non-array value gives an empty list.
   */
  private static @NotNull Collection<String> readValues(JsonValue value, @Nullable VirtualFile configDirTemplateValue) {
    if (value instanceof JsonArray) {
      Collection<String> resultList = new ArrayList<>();
      for (JsonValue jsonValue : ((JsonArray)value).getValueList()) {
        if (jsonValue instanceof JsonStringLiteral) {
          String stringValue = ((JsonStringLiteral)jsonValue).getValue();
          resultList.add(configDirTemplateValue != null ? substituteConfigDirTemplate(stringValue, configDirTemplateValue) : stringValue);
        }
      }
      return resultList;
    }
    return ContainerUtil.emptyList();
  }

  /**
   * Builds path mappings from compilerOptions.paths. Each property becomes one substitution whose
   * pattern is the property name and whose targets are its string value or the strings in its
   * array, after template substitution. A missing section, a missing "paths", or a non-object
   * value gives empty mappings.
   */
  private static JSModulePathMappings<JSModulePathSubstitution> getPaths(@Nullable JsonValue compilerOptions,
                                                                         @NotNull VirtualFile configDirTemplateValue) {
    if (compilerOptions instanceof JsonObject) {
      JsonProperty property = ((JsonObject)compilerOptions).findProperty("paths");
      if (property == null) {
        return JSModulePathMappings.empty();
      }

      JsonValue propertyValue = property.getValue();
      if (propertyValue instanceof JsonObject) {
        JsonObject paths = (JsonObject)propertyValue;

        Collection<JSModulePathSubstitution> result = new ArrayList<>();

        for (JsonProperty jsonProperty : paths.getPropertyList()) {
          String name = jsonProperty.getName();
          JsonValue value = jsonProperty.getValue();

          // A property whose value has no strings, such as a number or an empty array, still
          // yields a substitution with no targets.
          Collection<String> substitutions = new ArrayList<>();
          if (value instanceof JsonStringLiteral) {
            String stringValue = substituteConfigDirTemplate(((JsonStringLiteral)value).getValue(), configDirTemplateValue);
            substitutions.add(stringValue);
          }
          else if (value instanceof JsonArray) {
            for (JsonValue jsonValue : ((JsonArray)value).getValueList()) {
              if (jsonValue instanceof JsonStringLiteral) {
                String stringValue = substituteConfigDirTemplate(((JsonStringLiteral)jsonValue).getValue(), configDirTemplateValue);
                substitutions.add(stringValue);
              }
            }
          }
          // A smart pointer to the JSON property is kept so the mapping can lead back to its
          // declaration even after the PSI tree is rebuilt.
          SmartPointerManager smartPointerManager = SmartPointerManager.getInstance(compilerOptions.getProject());
          SmartPsiElementPointer<?> pointer = smartPointerManager.createSmartPsiElementPointer(jsonProperty);
          result.add(new TypeScriptConfigPathSubstitution(substitutions, name, pointer));
        }

        return JSModulePathMappings.build(result);
      }
      return JSModulePathMappings.empty();
    }
    return JSModulePathMappings.empty();
  }

  /**
   * One "paths" entry: its pattern and its target mappings, plus a pointer to the JSON property
   * that declared it.
   */
  private static class TypeScriptConfigPathSubstitution implements JSModulePathSubstitution {
    private final @NotNull Collection<JSModuleMapping> myMappings;
    private final String myName;
    private final SmartPsiElementPointer<?> myPointer;

    TypeScriptConfigPathSubstitution(
      @NotNull Collection<String> mappings, @NotNull String name, @NotNull SmartPsiElementPointer<?> pointer) {
      myMappings = ContainerUtil.map(mappings, mapping -> new JSModuleMapping(mapping));
      myName = name;
      myPointer = pointer;
    }

    @Override
    public @NotNull Collection<JSModuleMapping> getMappings() {
      return myMappings;
    }

    @Override
    public @NotNull String getPattern() {
      return myName;
    }

    /**
     * Always false for tsconfig mappings.
     */
    @Override
    public boolean canStartWith() {
      return false;
    }

    /**
     * May give null once the pointed-to property no longer exists.
     */
    public PsiElement getElement() {
      return myPointer.getElement();
    }

    /**
     * Equality and hashCode use only the mappings and the pattern; the pointer is ignored, so
     * identical entries from re-parsed files compare equal.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      TypeScriptConfigPathSubstitution that = (TypeScriptConfigPathSubstitution)o;

      if (!myMappings.equals(that.myMappings)) return false;
      if (!myName.equals(that.myName)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = myMappings.hashCode();
      result = 31 * result + myName.hashCode();
      return result;
    }
  }

  @Override
  public boolean isDirectoryBased() {
    return myDirectoryBased;
  }

  @Override
  public @NotNull VirtualFile getConfigFile() {
    return myConfigFile;
  }

  @Override
  public @NotNull VirtualFile getConfigDirectory() {
    return myConfigDirectory;
  }

  public boolean hasErrors() {
    return myHasErrors;
  }

  @Override
  public @NotNull JSModulePathMappings<JSModulePathSubstitution> getPathMappings() {
    return myPaths;
  }

  /**
   * Module paths are resolved from baseUrl when it names an existing directory, otherwise from the
   * config directory.
   */
  @Override
  public @NotNull VirtualFile getMappingRoot() {
    if (getBaseUrl() != null) {
      return getBaseUrl();
    }
    return getConfigDirectory();
  }

  @Override
  public @NotNull Collection<PsiFileSystemItem> getRootDirs() {
    return myRootDirPsiElements.getValue();
  }

  @Override
  public @NotNull LanguageTarget getLanguageTarget() {
    return myLanguageTarget;
  }

  @Override
  public @NotNull Collection<String> getLibNames() {
    return myLibs;
  }

  @Override
  public @Nullable VirtualFile getBaseUrl() {
    return myBaseUrlFile.getValue();
  }

  /**
   * Substitutes the template in "outDir" and lets TypeScriptConfigUtil form the path against the
   * config directory; a missing option gives null.
   */
  @Override
  public @Nullable String getOutDirectory() {
    String directoryPath = getRawCompilerOption("outDir");
    if (directoryPath == null) return null;

    VirtualFile baseDirectory = getConfigDirectory();

    return TypeScriptConfigUtil.getOutDirectory(baseDirectory, substituteConfigDirTemplate(directoryPath));
  }

  /**
   * Falls back to the config directory when "outDir" is absent or TypeScriptConfigUtil finds no
   * directory for it, so the result is never null.
   */
  @Override
  public @NotNull VirtualFile getEffectiveOutDirectory() {
    String directoryPath = getRawCompilerOption("outDir");
    VirtualFile baseDirectory = getConfigDirectory();
    return ObjectUtils.coalesce(TypeScriptConfigUtil.getOutDirectoryFile(baseDirectory, directoryPath), getConfigDirectory());
  }

  @Override
  public @Nullable String getDeclarationDir() {
    String directoryPath = getRawCompilerOption("declarationDir");
    if (directoryPath == null) return null;

    VirtualFile baseDirectory = getConfigDirectory();

    return TypeScriptConfigUtil.getOutDirectory(baseDirectory, substituteConfigDirTemplate(directoryPath));
  }

  /**
   * Uses the declarationDir directory when one is found; otherwise it uses the effective output
   * directory, which in turn falls back to the config directory.
   */
  @Override
  public @NotNull VirtualFile getEffectiveDeclarationDirectory() {
    String directoryPath = getRawCompilerOption("declarationDir");
    VirtualFile baseDirectory = getConfigDirectory();
    VirtualFile declarationDirectory = TypeScriptConfigUtil.getOutDirectoryFile(baseDirectory, directoryPath);
    return declarationDirectory != null ? declarationDirectory : getEffectiveOutDirectory();
  }

  @Override
  public String toString() {
    return "TypeScriptConfigImpl{" +
           "myConfigFile=" + myConfigFile +
           ", myOptions=" + myOptions +
           ", myConfigDirectory=" + myConfigDirectory +
           ", myFilesList=" + myFilesList +
           '}';
  }


  /**
   * Maps a "target" value, ignoring case and surrounding spaces, to a LanguageTarget; "es6" and
   * "es2015" give the same target, and anything not starting with "es", such as "latest", gives
   * the default. The value must not be null.
   */
  public static LanguageTarget parseTarget(String value) {
    String lowerCaseValue = StringUtil.toLowerCase(value.trim());
    switch (lowerCaseValue) {
      case "es3":
        return LanguageTarget.ES3;
      case "es5":
        return LanguageTarget.ES5;
      case "es6":
      case "es2015":
        return LanguageTarget.ES6;
      case "esnext":
        return LanguageTarget.NEXT;
      default:
        // Any other "es" value gets a new target built from its lowercase text; for example,
        // "ES2020" gives a target with names "es2020.full" and "es2020".
        if (lowerCaseValue.startsWith("es")) {
          return new LanguageTarget(lowerCaseValue + ".full", lowerCaseValue, 3);
        }
        return DEFAULT_LANGUAGE_TARGET;
    }
  }

  @Override
  public boolean isInlineSourceMap() {
    return myInlineSourceMap;
  }

  @Override
  public boolean verbatimModuleSyntax() {
    return myVerbatimModuleSyntax;
  }

  @Override
  public boolean isSourceMap() {
    return mySourceMap;
  }

  @Override
  public @NotNull Collection<VirtualFile> getTypeRoots() {
    return myTypeRootFiles.getValue();
  }

  /**
   * Maps "moduleResolution" ignoring case; an empty or unrecognized value gives UNKNOWN.
   */
  @Override
  public @NotNull JSModuleResolution getModuleResolution() {
    if (StringUtil.isEmpty(myModuleResolution)) {
      return JSModuleResolution.UNKNOWN;
    }
    // The exact "node" check must come before the prefix check below, otherwise "node" itself
    // would map to NODENEXT.
    if ("node".equalsIgnoreCase(myModuleResolution)) {
      return JSModuleResolution.NODE;
    }
    if (StringUtil.startsWithIgnoreCase(myModuleResolution, "node")) { // node16, node18, NodeNext
      return JSModuleResolution.NODENEXT;
    }
    if ("bundler".equalsIgnoreCase(myModuleResolution)) {
      return JSModuleResolution.BUNDLER;
    }
    if ("classic".equalsIgnoreCase(myModuleResolution)) {
      return JSModuleResolution.CLASSIC;
    }
    return JSModuleResolution.UNKNOWN;
  }

  @Override
  public @NotNull JSModuleTarget getModule() {
    return JSModuleTarget.resolveRawValue(myModule);
  }

  @Override
  public @NotNull Collection<String> getTypes() {
    return myTypes;
  }

  @Override
  public boolean hasCompilerOption(@NotNull String name) {
    return myOptions.containsKey(name);
  }

  @Override
  public @Nullable VirtualFile getRootDirFile() {
    return myRootDirValue.getValue();
  }

  private @Nullable String getRootDir() {
    return getRawCompilerOption("rootDir");
  }

  @Override
  public boolean keyofStringsOnly() {
    return myKeyofStringsOnly;
  }

  @Override
  public boolean experimentalDecorators() {
    return myExperimentalDecorators;
  }

  @Override
  public @Nullable String jsx() {
    return myJsx;
  }

  /**
   * These flags use Boolean.parseBoolean on the raw text, so a JSON true or the string "True"
   * counts, while a number such as 1 ("1") or a missing option gives false.
   */
  @Override
  protected boolean declaredAllowSyntheticDefaultImports() {
    return Boolean.parseBoolean(getRawCompilerOption("allowSyntheticDefaultImports"));
  }

  @Override
  public boolean esModuleInterop() {
    return Boolean.parseBoolean(getRawCompilerOption("esModuleInterop"));
  }

  @Override
  public boolean resolveJsonModule() {
    return Boolean.parseBoolean(getRawCompilerOption("resolveJsonModule"));
  }

  /**
   * Matching is case-sensitive; a missing, "remove" or unrecognized value gives REMOVE.
   */
  @Override
  public @NotNull JSImportsValues importsNotUsedAsValues() {
    String value = getRawCompilerOption("importsNotUsedAsValues");
    if (value == null || value.equals("remove")) {
      return JSImportsValues.REMOVE;
    }
    if (value.equals("error")) {
      return JSImportsValues.ERROR;
    }
    if (value.equals("preserve")) {
      return JSImportsValues.PRESERVE;
    }
    return JSImportsValues.REMOVE;
  }

  @Override
  protected @NotNull Project getProject() {
    return myProject;
  }

  @Override
  public @NotNull Collection<VirtualFile> getReferences() {
    return myReferencesList.getValue();
  }

  @Override
  public boolean isolatedModules() {
    return Boolean.parseBoolean(getRawCompilerOption("isolatedModules"));
  }

  @Override
  public boolean hasReferences() {
    return myHasReferences;
  }

  @Override
  public boolean isComposite() {
    return myComposite;
  }

  @Override
  public boolean noImplicitOverride() {
    return Boolean.parseBoolean(getRawCompilerOption("noImplicitOverride"));
  }

  /**
   * Presence and lookup go to the customizer data; the defaults constructor's empty map answers
   * false and null for every key.
   */
  @Override
  public boolean hasCustomOption(@NotNull Key<?> key) {
    return myCustomData.containsKey(key);
  }

  /**
   * Returns the value stored under the key, cast to the key's type, or null when the key is
   * absent.
   */
  @Override
  public <T> T getCustomOption(@NotNull Key<T> key) {
    return (T)myCustomData.get(key);
  }
}
