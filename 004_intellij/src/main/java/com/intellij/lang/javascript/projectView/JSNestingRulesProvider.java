/*
 * Registers project-view nesting rules so that derived files such as minified copies, source maps
 * and compiled JavaScript show under the file they come from. Fixed JavaScript rules are added
 * first, then TypeScript rules are built from each non-declaration TypeScript extension, its
 * allowed JavaScript outputs and its declaration extension.
 */
package com.intellij.lang.javascript.projectView;

import com.intellij.ide.projectView.ProjectViewNestingRulesProvider;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class JSNestingRulesProvider implements ProjectViewNestingRulesProvider {
  /**
   * Limits which JavaScript outputs each TypeScript source may nest, so ".mts" takes ".js" and
   * ".mjs" but not ".cjs".
   */
  private static final Map<String, List<String>> TS_NESTING = Map.of(
    ".ts", List.of(".js", ".mjs", ".cjs"),
    ".mts", List.of(".js", ".mjs"),
    ".cts", List.of(".js", ".cjs"),
    ".tsx", List.of(".js", ".jsx")
  );

  @Override
  public void addFileNestingRules(@NotNull Consumer consumer) {
    consumer.addNestingRule(".js", ".min.js");
    consumer.addNestingRule(".js", ".min.js.map");
    consumer.addNestingRule(".js", ".map");
    consumer.addNestingRule(".js", ".js.map");
    consumer.addNestingRule(".js", "-compiled.js");
    consumer.addNestingRule(".js", "-compiled.js.map");
    consumer.addNestingRule(".cjs", ".cjs.map");
    consumer.addNestingRule(".mjs", ".mjs.map");
    consumer.addNestingRule(".jsx", ".js");
    consumer.addNestingRule(".jsx", ".js.map");
    consumer.addNestingRule(".es6", ".js");
    consumer.addNestingRule(".es6", ".js.map");

    addTypeScriptNestingRules(consumer);
  }

  private static void addTypeScriptNestingRules(@NotNull Consumer consumer) {
    for (String tsExt : TypeScriptUtil.TYPESCRIPT_EXTENSIONS_WITHOUT_DECLARATIONS) {
      List<String> allowedJsExtensions = TS_NESTING.get(tsExt);
      for (String jsExt : allowedJsExtensions) {
        consumer.addNestingRule(tsExt, jsExt);
        // Each allowed output also nests its source map, so ".ts" gains ".js.map", ".mjs.map" and
        // ".cjs.map".
        consumer.addNestingRule(tsExt, jsExt + ".map");
      }
      String declarationExt = TypeScriptUtil.TS_SOURCE_TO_DECLARATION_EXTENSION.get(tsExt);
      // Declaration rules are added only for extensions that have a mapped declaration extension.
      if (declarationExt != null) {
        consumer.addNestingRule(tsExt, declarationExt);
        consumer.addNestingRule(tsExt, declarationExt + ".map");
      }
    }
  }
}
