/*
 * Holds one naming rule (selection flag, case, prefix, postfix, underscore and plural options) and
 * converts it to and from a template string of the form prefix${className...}postfix.
 * convertToString writes that string, and the companion parse reads it back by searching for the
 * same method-call fragments, so both must use matching fragment text. copy yields a separate
 * instance with the same field values.
 */
package com.intellij.re.ui.settings

import com.intellij.openapi.util.NlsContexts
import com.intellij.re.msg.ReBundle

class EntityNameTemplate(val name: String) {
    /**
     * The option fields are nullable, and convertToString treats a null flag as off.
     */
    var isSelected: Boolean? = true
    var nameCase: NameCase? = NameCase.AsIs
    var prefix: String? = null
    var postfix: String? = null
    var isUnderscore: Boolean? = false
    var isPluralize: Boolean? = null

    fun copy(): EntityNameTemplate {
        return EntityNameTemplate(name).also {
            it.isSelected = isSelected
            it.nameCase = nameCase
            it.prefix = prefix
            it.postfix = postfix
            it.isUnderscore = isUnderscore
            it.isPluralize = isPluralize
        }
    }

    /**
     * Example: name "Table", prefix "T_", underscore on, Lower case and pluralize on give
     * T_${className.underscore().toLowerCase().pluralize()}. An unselected or null-selected
     * template gives null.
     */
    fun convertToString():String? {
        if (isSelected == false || isSelected == null){
            return null
        }
        // Only the name "Column" refers to fieldName; every other name uses className.
        val namePrefix = if (name == "Column") "fieldName" else "className"
        var result = ""
        // A blank prefix or postfix adds nothing.
        prefix?.let { if (!it.isBlank()) result += it }
        result += "\${$namePrefix"
        if (isUnderscore == true) {
            result += ".underscore()"
        }
        // AsIs has an empty function name, so it is left out instead of writing an empty call.
        if (nameCase != null && nameCase != NameCase.AsIs) {
            result += ".${nameCase?.functionName}()"
        }
        if (isPluralize == true) {
            result += ".pluralize()"
        }
        result += "}"
        postfix?.let { if (!it.isBlank()) result += it }
        return result
    }

    companion object{
        fun parse(name: String, value: String?): EntityNameTemplate {
            var template = EntityNameTemplate(name)
            // A null value, or one without '$', counts as unselected, and the remaining fields
            // keep their defaults.
            template.isSelected =  value?.contains('$') ?: false
            if (template.isSelected == false || value == null){
                return template
            }

            template.nameCase = when{
                // Matching ignores case, and Lower is tested first, so a value containing both
                // calls reads as Lower.
                value.contains(".toLowerCase()", true) -> NameCase.Lower
                value.contains(".toUpperCase()", true) -> NameCase.Upper
                else -> NameCase.AsIs
            }
            // The prefix is the text before the first '$' and the postfix the text after the last
            // '}'; for example, T_${className}s gives prefix T_ and postfix s.
            template.prefix = value.substringBefore('$', "")
            template.postfix = value.substringAfterLast('}',  "")
            template.isUnderscore = value.contains(".underscore()", true)
            // Pluralize is read only for Table; for other names it stays null.
            if (name == "Table"){
                template.isPluralize = value.contains(".pluralize()", true)
            }
            return template
        }
    }

    enum class NameCase(val functionName: String, @NlsContexts.Label val caption: String) {
        Lower("toLowerCase", ReBundle.message("NameCase.Lower")),
        Upper("toUpperCase", ReBundle.message("NameCase.Upper")),
        AsIs("", ReBundle.message("NameCase.AsIs"));

        /**
         * Shows the localized caption instead of the constant name.
         */
        override fun toString(): @NlsContexts.Label String = caption
    }
}
