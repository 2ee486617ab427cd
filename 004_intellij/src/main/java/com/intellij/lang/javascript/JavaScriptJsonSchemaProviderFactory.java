/*
 * Supplies JSON schema providers for JavaScript tooling config files from a fixed table. The table
 * maps each bundled schema file name to a display name, a remote schema URL and the user file
 * names the schema applies to. getProviders rebuilds the whole provider list from that table on
 * each call. Every entry becomes one embedded provider that shares the same resource folder PATH
 * and this class.
 */
package com.intellij.lang.javascript;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class JavaScriptJsonSchemaProviderFactory implements JsonSchemaProviderFactory, DumbAware {
  /**
   * Keyed by the bundled schema's file name; filled once in the static block and only read
   * afterwards, by createProviders.
   */
  private static final Map<String, SchemaData> USER_NAMES = new HashMap<>();
  public static final String PATH = "/jsonSchemas/";

  static {
    // The trailing constructor arguments are the user file names handed to the provider, so one
    // schema can cover several names; for example, the ESLint entry lists four .eslintrc spellings
    // with JSON and YAML variants.
    USER_NAMES.put(".babelrc-schema.json", new SchemaData(
      "Babelrc",
      "http://json.schemastore.org/babelrc",
      ".babelrc", "babel.config.json"
      ));
    USER_NAMES.put("jsconfig-schema.json",
                   new SchemaData(
                     "JSConfig",
                     "http://json.schemastore.org/jsconfig",
                     "jsconfig.json")
    );
    USER_NAMES.put("tsd-schema.json",
                   new SchemaData(
                     "TSD",
                     "http://json.schemastore.org/tsd",
                     "tsd.json")
    );
    USER_NAMES.put("typings-schema.json",
                   new SchemaData(
                     "Typings",
                     "http://json.schemastore.org/typings",
                     "typings.json")
    );
    USER_NAMES.put(".eslintrc-schema.json",
                   new SchemaData(
                     "ESLint",
                     "http://json.schemastore.org/eslintrc",
                     ".eslintrc.json",
                     ".eslintrc",
                     ".eslintrc.yml",
                     ".eslintrc.yaml")
    );
    USER_NAMES.put(".stylelintrc-schema.json",
                   new SchemaData(
                     "StyleLint",
                     "http://json.schemastore.org/stylelintrc",
                     ".stylelintrc",
                     ".stylelintrc.json",
                     ".stylelintrc.yaml",
                     ".stylelintrc.yml")
    );
  }

  private static class SchemaData {
    String[] files;
    String remoteUrl;
    @NlsContexts.ListItem String presentableName;

    SchemaData(@NlsSafe String presentableName, String remoteUrl, String... files) {
      this.files = files;
      this.remoteUrl = remoteUrl;
      this.presentableName = presentableName;
    }
  }

  @NotNull
  private static List<JsonSchemaFileProvider> createProviders() {
    // Presized to the entry count; provider order follows HashMap iteration, not the order of the
    // put calls above.
    List<JsonSchemaFileProvider> providers = new ArrayList<>(USER_NAMES.size());
    for ( Map.Entry<String, SchemaData> entry : USER_NAMES.entrySet()) {
      SchemaData value = entry.getValue();
      providers.add(createProvider(entry.getKey(), value.presentableName, value.remoteUrl, value.files));
    }
    return providers;
  }

  private static JsonSchemaFileProvider createProvider(@NotNull String filename, @NotNull @NlsContexts.ListItem String presentableName, @NotNull String remoteUrl, String... userNames) {
    // Every provider gets the same PATH and owning class; only the file name, display name, URL
    // and user file names differ between entries.
    return new EmbeddedJsonSchemaFileProvider(filename, presentableName, remoteUrl, JavaScriptJsonSchemaProviderFactory.class, PATH, userNames);
  }

  @NotNull
  @Override
  public List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
    // Builds fresh provider objects on every call and never consults the project argument.
    return createProviders();
  }
}
