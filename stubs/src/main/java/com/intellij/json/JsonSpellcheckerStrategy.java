// Stand-in for the JSON plug-in: what the spell checker reads in JSON files; the spell checker's own strategy.
package com.intellij.json;

import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;

public class JsonSpellcheckerStrategy extends SpellcheckingStrategy {
}
