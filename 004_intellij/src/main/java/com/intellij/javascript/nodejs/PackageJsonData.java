/*
 * Parses a package.json text into a per-file snapshot that is cached on the VirtualFile. doParse
 * walks the top-level keys with a lenient Gson JsonReader and sends each key to one of four
 * handlers, tried in this order: custom parsers that read the value themselves, simple string
 * setters, dependency sections, or skipValue. The results build up in a mutable Holder. The
 * private constructor then turns the Holder into fields: it prefixes export patterns with the
 * package name, normalizes the bin map and indexes dependencies by name and scope. A parse failure
 * is logged at debug level and yields an instance built from a blank Holder.
 */
package com.intellij.javascript.nodejs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.modules.JSModuleMapping;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitutionImpl;
import com.intellij.lang.javascript.linter.JSLinterExecutionSuppressor;
import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectLocator;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.Strings;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileCachedValue;
import com.intellij.openapi.vfs.VirtualFileUtil;
import com.intellij.util.SmartList;
import com.intellij.util.ThrowablePairConsumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.CharSequenceReader;
import com.intellij.util.text.SemVer;
import com.intellij.webcore.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PackageJsonData {
  private static final Logger LOG = Logger.getInstance(PackageJsonData.class);

  /**
   * Key under which getOrCreate caches the parsed result on each package.json VirtualFile.
   */
  private static final Key<VirtualFileCachedValue<PackageJsonData>> CACHED_PACKAGE_JSON_DATA_KEY =
    Key.create("js.cached.package-json.data");

  private static final String NAME = "name";
  private static final String VERSION = "version";
  private static final String DESCRIPTION = "description";
  private static final String JSNEXT_MAIN = "jsnext:main";
  private static final String ESNEXT = "esnext";
  private static final String MODULE = "module";
  private static final String TYPE = "type";
  private static final String ES2015 = "es2015";
  private static final String BROWSER = "browser";
  private static final String CDN = "cdn";
  private static final String JSDELIVR = "jsdelivr";
  private static final String MAIN = "main";
  private static final String WEB_TYPES = "web-types";
  private static final String CUSTOM_ELEMENTS = "customElements";
  private static final String IMPORTS = "imports";
  private static final String EXPORTS = "exports";
  private static final String BIN = "bin";
  private static final String WORKSPACES = "workspaces";
  private static final String TYPES_VERSIONS = "typesVersions";
  private static final String PUBLISH_CONFIG = "publishConfig";

  /**
   * Preference order for getJsNextMain: the first non-blank value wins, so a string "exports"
   * beats "module", which beats "jsnext:main".
   */
  private static final List<String> JS_NEXT_MAINS = List.of(EXPORTS, ESNEXT, MODULE, ES2015, JSNEXT_MAIN);

  /**
   * These setters run only when nextStringOrSkip returns a non-null string for the key. "types"
   * and "typings" both write myTypings, so whichever appears later in the file wins. The main-like
   * keys store their value in additionalMainProperties under their own property name.
   */
  private static final Map<String, BiConsumer<Holder, String>> ourParsers = Map.ofEntries(
    Map.entry(NAME, (holder, value) -> holder.myName = value),
    Map.entry(MAIN, (holder, value) -> holder.myMain = value),
    Map.entry(DESCRIPTION, (holder, value) -> holder.myDescription = value),
    Map.entry(VERSION, (holder, value) -> holder.myVersion = value),
    Map.entry("types", (holder, value) -> holder.myTypings = value),
    Map.entry("typings", (holder, value) -> holder.myTypings = value),
    Map.entry(TYPE, (holder, value) -> holder.myType = value),

    Map.entry(JSNEXT_MAIN, (holder, value) -> holder.additionalMainProperties.put(JSNEXT_MAIN, value)),
    Map.entry(MODULE, (holder, value) -> holder.additionalMainProperties.put(MODULE, value)),
    Map.entry(ES2015, (holder, value) -> holder.additionalMainProperties.put(ES2015, value)),
    Map.entry(BROWSER, (holder, value) -> holder.additionalMainProperties.put(BROWSER, value)),
    Map.entry(CDN, (holder, value) -> holder.additionalMainProperties.put(CDN, value)),
    Map.entry(JSDELIVR, (holder, value) -> holder.additionalMainProperties.put(JSDELIVR, value)),

    Map.entry("tsconfig", (holder, value) -> holder.myTsConfig = value),
    Map.entry(CUSTOM_ELEMENTS, (holder, value) -> holder.myCustomElements = value)
  );

  /**
   * Each custom parser gets the reader on the key's value and must consume exactly that one value,
   * because doParse reads the next name right after it returns. These parsers are checked before
   * ourParsers.
   */
  private static final Map<String, ThrowablePairConsumer<Holder, JsonReader, IOException>> ourCustomParsers = Map.ofEntries(
    Map.entry(BIN, (rawHolder, rawReader) -> {
      Holder holder = ((Holder)rawHolder);
      final var reader = ((JsonReader)rawReader);

      // Object form maps command names to paths. An entry whose value is not a string is skipped
      // by nextStringOrSkip, so the reader stays aligned.
      if (reader.peek() == JsonToken.BEGIN_OBJECT) {
        reader.beginObject();
        holder.myBinMap = new HashMap<>(1);
        while (reader.hasNext()) {
          String name = reader.nextName();
          String value = JsonUtil.nextStringOrSkip(reader);
          if (name != null && value != null) {
            holder.myBinMap.put(name, value);
          }
        }
        reader.endObject();
      }
      else {
        // String form has no command name, so it is stored under a null key. fixBinaryNameMap
        // later replaces that key with the package name.
        holder.myBinMap = Collections.singletonMap(null, JsonUtil.nextStringOrSkip(reader));
      }
    }),

    Map.entry(WORKSPACES, (rawHolder, rawReader) -> {
      Holder holder = ((Holder)rawHolder);
      final var reader = ((JsonReader)rawReader);

      holder.myWorkspaces = parseWorkspaces(reader);
    }),

    Map.entry(ESNEXT, (rawHolder, rawReader) -> {
      Holder holder = ((Holder)rawHolder);
      final var reader = ((JsonReader)rawReader);

      // "esnext" may be a plain string or an object whose "main" child holds the path. Nothing is
      // stored if neither form yields a string.
      JsonToken tokenType = reader.peek();
      String value;
      if (tokenType == JsonToken.BEGIN_OBJECT) {
        value = JsonUtil.getChildAsString(reader, MAIN, null);
      }
      else {
        value = JsonUtil.nextStringOrSkip(reader);
      }
      if (value != null) {
        holder.additionalMainProperties.put(ESNEXT, value);
      }
    }),

    Map.entry(TYPES_VERSIONS, (rawHolder, rawReader) -> {
      Holder holder = ((Holder)rawHolder);
      final var reader = ((JsonReader)rawReader);

      holder.myTypingsVersionMappings = parseTypingsVersionMappings(reader);
    }),

    Map.entry(WEB_TYPES, (rawHolder, rawReader) -> {
      Holder holder = ((Holder)rawHolder);
      final var reader = ((JsonReader)rawReader);

      holder.myWebTypes = parseWebTypes(reader);
    }),

    Map.entry(IMPORTS, (rawHolder, rawReader) -> {
      Holder holder = ((Holder)rawHolder);
      final var reader = ((JsonReader)rawReader);

      holder.myImports = parseImports(reader);
    }),

    Map.entry(EXPORTS, PackageJsonData::applyExportsToHolder),

    Map.entry(PUBLISH_CONFIG, (rawHolder, rawReader) -> {
      Holder holder = ((Holder)rawHolder);
      final var reader = ((JsonReader)rawReader);

      holder.myPublishConfig = parsePublishConfig(reader);
    })
  );

  /**
   * A string "exports" value becomes the EXPORTS main. In object form, keys starting with "./" or
   * "#" become subpath substitutions, while every other key is a condition gathered into one "."
   * substitution. For example, {"default":"./a.js","./u":"./u.js"} gives substitutions "u" and
   * ".", and since exactly one condition mapping exists, "./a.js" also becomes the main.
   */
  private static void applyExportsToHolder(@NotNull Holder holder, @NotNull JsonReader reader) {
    var exportsTree = JsonParser.parseReader(reader);
    if (exportsTree.isJsonPrimitive()) {
      String main = exportsTree.getAsString();
      if (main != null) {
        holder.additionalMainProperties.put(EXPORTS, main);
      }
    }
    else if (exportsTree.isJsonObject()) {
      List<JSModulePathSubstitution> exports = parseImportsExportsMappings(exportsTree);
      // Runs over the whole object, but getMappingsFromConditionalExports keeps only condition
      // keys, so subpath keys handled above are not counted twice.
      var mappings = getMappingsFromConditionalExports(exportsTree.getAsJsonObject(), Collections.emptyList());
      // Capacity is the number of subpaths plus one slot if a "." entry will be added.
      List<@NotNull JSModulePathSubstitution> builder = new ArrayList<>(exports.size() + (mappings.isEmpty() ? 0 : 1));
      builder.addAll(exports);
      if (!mappings.isEmpty()) {
        builder.add(new JSModulePathSubstitutionImpl(".", mappings));
      }
      holder.exports = builder;
      // With two or more condition mappings (for example "import" and "require") no single target
      // is chosen, so no EXPORTS main is recorded.
      if (mappings.size() == 1) {
        holder.additionalMainProperties.put(EXPORTS, ContainerUtil.getFirstItem(mappings).getMapping());
      }
    }
  }

  @NotNull
  private static List<JSModulePathSubstitution> parseImports(@NotNull JsonReader reader) {
    return parseImportsExportsMappings(JsonParser.parseReader(reader));
  }

  @NotNull
  private static List<JSModulePathSubstitution> parseImportsExportsMappings(@NotNull JsonElement importsTree) {
    if (!(importsTree instanceof JsonObject)) {
      return Collections.emptyList();
    }
    JsonObject imports = importsTree.getAsJsonObject();
    List<JSModulePathSubstitution> result = new SmartList<>();
    for (Map.Entry<String, JsonElement> entry : imports.entrySet()) {
      String sub = entry.getKey();
      if (isConditionalExport(sub)) {
        continue; // These variants are at the top level, and they're collected into a single entry with . pattern
      }
      var mappings = entry.getValue();
      if (mappings.isJsonPrimitive()) {
        var mapping = new JSModuleMapping(mappings.getAsString());
        // An empty-string target is dropped, so it never produces a substitution.
        if (Strings.isNotEmpty(mapping.getMapping())) {
          result.add(new JSModulePathSubstitutionImpl(Strings.trimStart(sub, "./"), mapping));
        }
      }
      else if (mappings.isJsonArray()) {
        // Array values become one substitution with several mappings. A null or empty list adds
        // nothing.
        List<String> list = JsonUtil.getAsStringList(mappings);
        if (list != null && !list.isEmpty()) {
          result.add(new JSModulePathSubstitutionImpl(Strings.trimStart(sub, "./"),
                                                      ContainerUtil.map(list, it -> new JSModuleMapping(it))));
        }
      }
      else if (mappings.isJsonObject()) {
        // A nested object under a subpath is read as a condition tree, starting with no
        // conditions.
        Collection<JSModuleMapping> value = getMappingsFromConditionalExports(mappings.getAsJsonObject(), Collections.emptyList());
        if (!value.isEmpty()) {
          result.add(new JSModulePathSubstitutionImpl(Strings.trimStart(sub, "./"), value));
        }
      }
    }
    return result;
  }

  @NotNull
  private static Collection<JSModuleMapping> getMappingsFromConditionalExports(@NotNull JsonObject imports, @NotNull List<JSModuleMapping.Condition> conditions) {
    SmartList<JSModuleMapping> result = new SmartList<>();
    for (Map.Entry<String, JsonElement> entry : imports.entrySet()) {
      String key = entry.getKey();
      var value = entry.getValue();
      if (isConditionalExport(key)) {
        JSModuleMapping.Condition condition = JSModuleMapping.getCondition(key);
        // Copying before adding keeps one branch's condition out of its sibling branches. When
        // getCondition returns null, the key adds no condition, but its targets are still
        // collected.
        var internalConditions = conditions;
        if (condition != null) {
          internalConditions = new ArrayList<>(conditions);
          internalConditions.add(condition);
        }
        if (value.isJsonPrimitive()) {
          result.add(new JSModuleMapping(value.getAsString(), internalConditions));
        }
        else if (value.isJsonArray()) {
          List<String> mappings = JsonUtil.getAsStringList(value);
          if (mappings == null) {
            // An array that getAsStringList cannot turn into strings is skipped.
            continue;
          }
          for (String mapping : mappings) {
            result.add(new JSModuleMapping(mapping, internalConditions));
          }
        }
        else if (value.isJsonObject()) {
          Collection<JSModuleMapping> internalMappings = getMappingsFromConditionalExports(value.getAsJsonObject(), internalConditions);
          result.addAll(internalMappings);
        }
      }
    }
    return result;
  }

  /**
   * Any key not starting with "#" or "./" counts as a condition, including "." itself.
   */
  private static boolean isConditionalExport(@NotNull String key) {
    return !key.startsWith("#") && !key.startsWith("./");
  }

  /**
   * Accepts a single string (wrapped as a one-element list) or an array of strings. Any other
   * shape gives an empty list.
   */
  private static List<String> parseWebTypes(JsonReader reader) {
    JsonElement element = JsonParser.parseReader(reader);
    String string = JsonUtil.getString(element);
    if (string != null) {
      return Collections.singletonList(string);
    }
    List<String> list = JsonUtil.getAsStringList(element);
    return list != null ? list : Collections.emptyList();
  }

  @NotNull
  private static Map<String, JSModulePathMappings<JSModulePathSubstitution>> parseTypingsVersionMappings(@NotNull JsonReader reader) {
    var jsonTree = JsonParser.parseReader(reader);

    if (!(jsonTree instanceof JsonObject)) {
      return Collections.emptyMap();
    }

    final var mappings = new LinkedHashMap<String, JSModulePathMappings<JSModulePathSubstitution>>();

    for (var mappingsEntry : ((JsonObject)jsonTree).entrySet()) {
      var version = mappingsEntry.getKey();
      if (Strings.isEmpty(version)) {
        continue;
      }

      var mappingsTree = mappingsEntry.getValue();
      if (!(mappingsTree instanceof JsonObject)) {
        continue;
      }
      var typesMappings = ((JsonObject)mappingsTree).entrySet();

      if (typesMappings.isEmpty()) {
        continue;
      }

      final var substitutions = new SmartList<JSModulePathSubstitution>();
      for (var entry : ((JsonObject)mappingsTree).entrySet()) {
        var pattern = entry.getKey();
        if (Strings.isEmpty(pattern)) {
          continue;
        }

        var mappingsValue = entry.getValue();
        // A null result skips the pattern. An empty list falls back to reading the value as a
        // single string target.
        List<String> subsList = JsonUtil.getAsStringList(mappingsValue);
        if (subsList == null) {
          continue;
        }
        if (subsList.isEmpty()) {
          String single = JsonUtil.getString(mappingsValue);
          if (single != null) {
            subsList = Collections.singletonList(single);
          }
        }
        substitutions.add(new JSModulePathSubstitutionImpl(pattern, ContainerUtil.map(subsList, it -> new JSModuleMapping(it))));
      }

      mappings.put(version, JSModulePathMappings.build(substitutions));
    }

    return mappings;
  }

  @NotNull
  private static List<String> parseWorkspaces(@NotNull JsonReader reader) {
    var workspaces = JsonParser.parseReader(reader);
    List<String> workspacesList = null;
    if (workspaces instanceof JsonObject) {
      workspacesList = JsonUtil.getChildAsStringList(((JsonObject)workspaces), "packages");
    }
    else if (workspaces instanceof JsonArray){
      workspacesList = JsonUtil.getAsStringList(workspaces);
    }
    return ContainerUtil.notNullize(workspacesList);
  }

  @NotNull
  private static Map<String, String> parsePublishConfig(@NotNull JsonReader reader) {
    var publishConfigTree = JsonParser.parseReader(reader);

    Map<String, String> publishConfig = null;
    if (publishConfigTree instanceof JsonObject) {
      for (var entry : ((JsonObject)publishConfigTree).entrySet()) {
        var publishConfigValue = entry.getValue();
        if (publishConfigValue instanceof JsonPrimitive) {
          if (publishConfig == null) {
            publishConfig = new HashMap<>();
          }
          publishConfig.put(entry.getKey(), ((JsonPrimitive)publishConfigValue).getAsString());
        }
      }
    }

    return ContainerUtil.notNullize(publishConfig);
  }

  /**
   * Null only when package.json has no "workspaces" key, which tells an absent key apart from an
   * empty list.
   */
  private final @Nullable List<String> myWorkspaces;

  private final VirtualFile myPackageJsonFile;

  private final String myName;
  private final String myTsConfig;

  private final String myMain;
  private final String myType;
  /**
   * Alternative entry points keyed by the property they came from. It is read by getJsNextMain and
   * getAdditionalMains.
   */
  private final Map<String, @NotNull String> additionalMainProperties;

  private final String typings;
  private final JSModulePathMappings<JSModulePathSubstitution> myImports;
  private final JSModulePathMappings<JSModulePathSubstitution> myExports;
  private final String myDescription;
  private final Map<String, String> myBinMap;
  private final List<String> myWebTypes;
  private final String myCustomElements;
  private final SemVer myVersion;
  private final Map<String, PackageJsonDependencyEntry> myDependencyMap;
  /**
   * Package scopes of all dependency names, used by containsDependencyWithScope.
   */
  private final Set<String> myScopes;
  private final @NotNull Map<String, JSModulePathMappings<JSModulePathSubstitution>> typingsVersionMappings;
  /**
   * Every top-level key seen by doParse, including keys whose values were skipped.
   */
  private final Set<String> topLevelProperties;
  private final Map<String, String> myPublishConfig;

  /**
   * myName is set before remapWithPackageName and fixBinaryNameMap because both depend on it.
   */
  private PackageJsonData(@NotNull VirtualFile packageJsonFile, @NotNull Holder holder) {
    myPackageJsonFile = packageJsonFile;
    myName = holder.myName;
    myMain = holder.myMain;
    myType = holder.myType;
    additionalMainProperties = holder.additionalMainProperties;
    myDescription = holder.myDescription;
    typings = holder.myTypings;
    myExports = JSModulePathMappings.build(remapWithPackageName(myName, holder.exports));
    myImports = JSModulePathMappings.build(holder.myImports);
    topLevelProperties = holder.topLevelProperties;
    myBinMap = fixBinaryNameMap(holder.myBinMap, myName);
    myTsConfig = holder.myTsConfig;
    // An absent version passes empty text to SemVer.parseFromText rather than null.
    myVersion = SemVer.parseFromText(Strings.notNullize(holder.myVersion));
    myWebTypes = holder.myWebTypes;
    myCustomElements = holder.myCustomElements;
    myWorkspaces = holder.myWorkspaces != null ? List.copyOf(holder.myWorkspaces) : null;
    Map<String, PackageJsonDependencyEntry> deps = new HashMap<>();
    Set<String> scopes = new HashSet<>();
    // Dependencies are keyed by name only. A package listed under several dependency types keeps
    // the entry put last, in the EnumMap's iteration order.
    for (Map.Entry<PackageJsonDependency, List<PackageJsonDependencyEntry>> entry: holder.dependenciesByType.entrySet()) {
      for (var dep: entry.getValue()) {
        String depName = dep.getName();
        deps.put(depName, dep);
        addScope(depName, scopes);
      }
    }
    myScopes = Set.copyOf(scopes);
    myDependencyMap = deps;
    this.typingsVersionMappings = holder.myTypingsVersionMappings;
    myPublishConfig = holder.myPublishConfig;
  }

  private static @NotNull List<JSModulePathSubstitution> remapWithPackageName(@Nullable String packageName,
                                                                             @NotNull List<JSModulePathSubstitution> exports) {
    if (packageName == null || packageName.startsWith("@types/")) {
      return Collections.emptyList();
    }
    return ContainerUtil.map(exports, sub -> {
      var path = sub.getPattern();
      if (path.equals(".") || path.isEmpty()) {
        path = packageName;
      }
      else {
        path = packageName + "/" + path;
      }
      return new JSModulePathSubstitutionImpl(path, sub.getMappings());
    });
  }

  /**
   * A one-entry map with a null key (the string form of "bin") is rekeyed to the package name, so
   * name "tool" with bin "./cli.js" gives {"tool":"./cli.js"}. Any other map is copied into a new
   * HashMap.
   */
  private static @NotNull Map<String, String> fixBinaryNameMap(@NotNull Map<String, String> binaryNameToPathMap, @Nullable String name) {
    if (binaryNameToPathMap.size() == 1) {
      var entry = binaryNameToPathMap.entrySet().iterator().next();
      if (entry.getKey() == null) {
        return Collections.singletonMap(name, entry.getValue());
      }
    }
    return new HashMap<>(binaryNameToPathMap);
  }

  /**
   * Stores the scope that getScopeByPackageName derives, if there is one, so scope checks later
   * are a single set lookup.
   */
  private static void addScope(@NotNull String dependencyName, @NotNull Set<String> scopes) {
    String scope = NodeModuleSearchUtil.getScopeByPackageName(dependencyName);
    if (scope != null) {
      scopes.add(scope);
    }
  }

  public boolean containsDependencyWithScope(@NotNull String scope) {
    return myScopes.contains(scope);
  }

  public @Nullable String getName() {
    return myName;
  }

  public @NotNull JSModulePathMappings<JSModulePathSubstitution> getImports() {
    return myImports;
  }

  public @NotNull JSModulePathMappings<JSModulePathSubstitution> getExports() {
    return myExports;
  }

  public @NotNull VirtualFile getPackageJsonFile() {
    return myPackageJsonFile;
  }

  public @Nullable String getTsConfig() {
    return myTsConfig;
  }

  public @Nullable @NlsSafe String getDescription() {
    return myDescription;
  }

  /**
   * True only when the "type" property equals "module".
   */
  public boolean isModuleType() {
    return MODULE.equals(myType);
  }


  public @Nullable String getType() {
    return myType;
  }

  public @Nullable String getMain() {
    return myMain;
  }

  /**
   * Checks only the JS_NEXT_MAINS keys, so "browser", "cdn" and "jsdelivr" values are never
   * returned here, though getAdditionalMains includes them.
   */
  public @Nullable String getJsNextMain() {
    for (String name : JS_NEXT_MAINS) {
      String value = additionalMainProperties.get(name);
      if (value != null && !value.isBlank()) return value;
    }
    return null;
  }

  public @NotNull Map<String, JSModulePathMappings<JSModulePathSubstitution>> getTypingsVersionMappings() {
    return typingsVersionMappings;
  }

  public Set<String> getTopLevelProperties() {
    return topLevelProperties;
  }

  /**
   * Values of every stored alternative main, including "browser", "cdn" and "jsdelivr".
   */
  public @NotNull Collection<@NotNull String> getAdditionalMains() {
    return additionalMainProperties.values();
  }

  /**
   * Looks only at a declared "types" or "typings" value. hasTypings also counts typings inferred
   * from files on disk.
   */
  public boolean hasTypingsProperty() {
    return !Strings.isEmptyOrSpaces(typings);
  }

  public boolean hasTypings() {
    return !Strings.isEmptyOrSpaces(getTypings());
  }

  /**
   * Resolution order: a declared typings value, then main itself if it is a TypeScript file, then
   * main's base name plus each declaration extension next to package.json, then "index" with those
   * extensions. For main "./app.js" the search tries "app" first and then "index".
   */
  public @Nullable String getTypings() {
    if (!Strings.isEmptyOrSpaces(typings)) {
      return typings;
    }
    else {
      VirtualFile parent = myPackageJsonFile.getParent();
      if (parent == null) {
        return null;
      }
      else {
        String main = getMain();
        if (main != null) {
          if (TypeScriptUtil.isTypeScriptFile(main)) {
            return main;
          }

          String word = Strings.trimStart(FileUtilRt.getNameWithoutExtension(main), "./");
          String ts = tryConvertToTypeScript(parent, word);
          // When the base name is already "index", a failed lookup returns null at once instead of
          // repeating the same search below.
          if (ts != null || "index".equals(word)) {
            return ts;
          }
        }

        return tryConvertToTypeScript(parent, "index");
      }
    }
  }

  /**
   * Returns the relative path of the first existing file, following the order of
   * TYPESCRIPT_DECLARATIONS_FILE_EXTENSIONS.
   */
  private static @Nullable String tryConvertToTypeScript(@NotNull VirtualFile directory, @NotNull String main) {
    for (String ext : TypeScriptUtil.TYPESCRIPT_DECLARATIONS_FILE_EXTENSIONS) {
      String tryExt = main + ext;
      VirtualFile file = directory.findFileByRelativePath(tryExt);
      if (file != null) {
        return tryExt;
      }
    }
    return null;
  }

  /**
   * Priority is typings (declared or inferred), then the jsnext-style main, then plain "main".
   * Because of this, a typed package resolves to its declaration file first.
   */
  public @Nullable String getDefaultMain() {
    String typings = getTypings();
    if (!Strings.isEmptyOrSpaces(typings)) {
      return typings;
    }
    String additionalMain = getJsNextMain();
    if (!Strings.isEmptyOrSpaces(additionalMain)) {
      return additionalMain;
    }
    return myMain;
  }

  public @NotNull Map<String, String> getBinaryNameToPathMap() {
    return myBinMap;
  }

  /**
   * Otherwise the path is looked up by the executable's name in the normalized bin map.
   */
  public @Nullable String getBinPath(@NotNull String executableName) {
    String path = Objects.equals(myName, executableName) ? myBinMap.get(null) : null;
    if (path == null) {
      path = myBinMap.get(executableName);
    }
    return path;
  }

  public @Nullable SemVer getVersion() {
    return myVersion;
  }

  public @NotNull List<String> getWebTypes() {
    return myWebTypes;
  }

  public @Nullable String getCustomElements() {
    return myCustomElements;
  }

  /**
   * Covers every dependency type collected by doParse, since the map is built from all of them.
   */
  public boolean isDependencyOfAnyType(@NotNull String name) {
    return myDependencyMap.containsKey(name);
  }

  public boolean containsOneOfDependencyOfAnyType(String @NotNull... names) {
    for (String name : names) {
      if (myDependencyMap.containsKey(name)) {
        return true;
      }
    }
    return false;
  }

  public @NotNull Set<String> getAllDependencies() {
    return myDependencyMap.keySet();
  }

  public @NotNull Map<String, PackageJsonDependencyEntry> getAllDependencyEntries() {
    return myDependencyMap;
  }

  public @Nullable List<String> getWorkspaces() {
    return myWorkspaces;
  }

  public @Nullable Map<String, String> getPublishConfig() {
    return myPublishConfig;
  }

  /**
   * The "directory" entry of publishConfig, if it was a primitive value.
   */
  public @Nullable String getPublishConfigDirectory() {
    return myPublishConfig == null ? null : myPublishConfig.get("directory");
  }

  @Override
  public String toString() {
    return myName + "@" + myVersion + " " + myDependencyMap.keySet();
  }

  /**
   * Makes the given project the preferred one while the cached value is read or built. The token
   * is closed by try-with-resources when the block exits.
   */
  public static @NotNull PackageJsonData getOrCreateWithPreferredProject(@NotNull Project project, @NotNull VirtualFile packageJson) {
    try (AccessToken ignore = ProjectLocator.withPreferredProject(packageJson, project)) {
      return getOrCreate(packageJson);
    }
  }

  /**
   * Passes VirtualFileUtil.getCachedValue a predicate over the file path built from
   * JSLinterExecutionSuppressor, and doParseSafely as the function that builds the value from the
   * file and its text.
   */
  public static @NotNull PackageJsonData getOrCreate(@NotNull VirtualFile packageJson) {
    return VirtualFileUtil.getCachedValue(
      packageJson, CACHED_PACKAGE_JSON_DATA_KEY, false,
      file -> !JSLinterExecutionSuppressor.executionIsSuppressed(file.getPath()), PackageJsonData::doParseSafely
    );
  }

  /**
   * Null or empty text, or any exception during parsing, yields an instance built from a blank
   * Holder. Callers therefore always get a non-null result: null name, empty maps and lists, and
   * null workspaces.
   */
  @NotNull
  private static PackageJsonData doParseSafely(@NotNull VirtualFile packageJsonFile, @Nullable CharSequence text) {
    if (!Strings.isEmpty(text)) {
      try {
        Holder holder = doParse(packageJsonFile, text);
        return new PackageJsonData(packageJsonFile, holder);
      }
      catch (Exception e) {
        LOG.debug("Failed to parse " + packageJsonFile.getPath(), e);
      }
    }
    return new PackageJsonData(packageJsonFile, new Holder());
  }

  /**
   * Lenient strictness lets Gson accept non-standard JSON such as comments. A top-level value that
   * is not an object throws IOException, which doParseSafely catches. Every branch in the loop
   * must consume exactly one value so that the next nextName call lines up.
   */
  private static @NotNull Holder doParse(@NotNull VirtualFile packageJson, @NotNull CharSequence text) throws IOException {
    JsonReader reader = new JsonReader(new CharSequenceReader(text));
    reader.setStrictness(Strictness.LENIENT);

    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      throw new IOException("Top level element should be an object");
    }

    reader.beginObject();

    Holder holder = new Holder();

    var dependenciesByType = new EnumMap<PackageJsonDependency, List<PackageJsonDependencyEntry>>(PackageJsonDependency.class);

    while (reader.hasNext()) {
      final var key = reader.nextName();
      // Recorded before dispatch, so unknown and skipped keys still appear in
      // getTopLevelProperties.
      holder.topLevelProperties.add(key);
      var customParser = ourCustomParsers.get(key);
      if (customParser != null) {
        customParser.consume(holder, reader);
        continue;
      }

      var parser = ourParsers.get(key);
      if (parser != null) {
        String value = JsonUtil.nextStringOrSkip(reader);
        if (value != null) {
          parser.accept(holder, value);
        }
        continue;
      }

      PackageJsonDependency dependency = PackageJsonDependency.findDependencyByName(key);
      if (dependency != null) {
        // If a dependency section key appears twice, the later list replaces the earlier one for
        // that type.
        var deps = readPackages(reader, packageJson, dependency);
        dependenciesByType.put(dependency, deps);
        continue;
      }

      reader.skipValue();
    }

    // Assigned once after the loop; until then the Holder keeps its empty default.
    holder.dependenciesByType = dependenciesByType;

    reader.endObject();

    return holder;
  }

  /**
   * A section that is not an object is logged at info level, skipped and read as empty. Inside a
   * section, entries whose version is not a string are dropped.
   */
  private static @NotNull List<PackageJsonDependencyEntry> readPackages(@NotNull JsonReader reader,
                                                                        @NotNull VirtualFile packageJson,
                                                                        @NotNull PackageJsonDependency dependency)
    throws IOException
  {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      LOG.info("Failed to parse '" + dependency + "' of " + packageJson.getPath() +
               ": expected " + JsonToken.BEGIN_OBJECT + ", actual " + reader.peek());
      reader.skipValue();
      return Collections.emptyList();
    }

    reader.beginObject();

    List<PackageJsonDependencyEntry> packages = new ArrayList<>();
    while (reader.hasNext()) {
      String name = reader.nextName();
      String version = JsonUtil.nextStringOrSkip(reader);
      if (name != null && version != null) {
        packages.add(new PackageJsonDependencyEntry(name, version, dependency));
      }
    }

    reader.endObject();
    return packages;
  }

  /**
   * Mutable accumulator filled by doParse. Collection fields default to empty so the constructor
   * can use them directly; myWorkspaces alone stays null to mean the key was absent.
   */
  private static final class Holder {
    private String myName;
    private final Map<String, @NotNull String> additionalMainProperties = new HashMap<>();
    private String myMain;
    private String myTypings;
    private String myType;
    private String myDescription;
    private Map<String, String> myBinMap = Collections.emptyMap();
    private String myTsConfig;
    private String myVersion;
    private Map<PackageJsonDependency, List<PackageJsonDependencyEntry>> dependenciesByType = Collections.emptyMap();
    private final Set<String> topLevelProperties = new HashSet<>();
    private @Nullable List<String> myWorkspaces = null;
    private Map<String, JSModulePathMappings<JSModulePathSubstitution>> myTypingsVersionMappings = Collections.emptyMap();
    private List<JSModulePathSubstitution> myImports = Collections.emptyList();
    private List<JSModulePathSubstitution> exports = Collections.emptyList();
    private List<String> myWebTypes = Collections.emptyList();
    private Map<String, String> myPublishConfig = Collections.emptyMap();
    private String myCustomElements;
  }

  public static final class PackageJsonDependencyEntry {
    private final @NotNull String myName;
    private final @NotNull String myVersionRange;
    private final @NotNull PackageJsonDependency myDependencyType;

    PackageJsonDependencyEntry(@NotNull String name, @NotNull String versionRange, @NotNull PackageJsonDependency dependencyType) {
      myName = name;
      myVersionRange = versionRange;
      myDependencyType = dependencyType;
    }

    public @NotNull String getName() {
      return myName;
    }

    /**
     * Removes one leading non-digit character before parsing, so "^1.2.3" is parsed as "1.2.3".
     * Empty text returns null without parsing.
     */
    public @Nullable SemVer parseVersion() {
      String s = getVersionRange();
      if (Strings.isEmpty(s)) {
        return null;
      }

      if (!Strings.isDecimalDigit(s.charAt(0))) {
        s = s.substring(1);
      }

      return SemVer.parseFromText(s);
    }

    public @NotNull String getVersionRange() {
      return myVersionRange;
    }

    public @NotNull PackageJsonDependency getDependencyType() {
      return myDependencyType;
    }
  }
}
