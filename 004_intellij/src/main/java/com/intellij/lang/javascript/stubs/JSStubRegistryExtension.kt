/*
 * Registers the JavaScript plugin's stub support with the platform's stub registry, so that files
 * in the JavaScript family of dialects can have their syntax trees reduced to stubs and written
 * out. The one method does the work in three steps. First it gives each of five file element types
 * a file stub serializer. Next it binds the XML attribute element type to its factory and
 * serializer directly. Last it builds three lists of factory and serializer objects, for the
 * general JavaScript and TypeScript elements, ActionScript and Flow, and passes every entry to the
 * registry in that order.
 */
package com.intellij.lang.javascript.stubs

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JSFileElementTypes
import com.intellij.lang.javascript.dialects.ECMA6ParserDefinition
import com.intellij.lang.javascript.dialects.FlowJSParserDefinition
import com.intellij.lang.javascript.dialects.TypeScriptJSXParserDefinition
import com.intellij.lang.javascript.dialects.TypeScriptParserDefinition
import com.intellij.lang.javascript.stubs.factories.ES6ClassExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ClassStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ComputedNameStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6DecoratorDeclarationStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6DecoratorStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ExportDeclarationStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ExportDefaultAssignmentStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ExportSpecifierAliasStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ExportSpecifierStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ExportedDefaultBindingStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6FieldStatementStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6FieldStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6FromClauseStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ImportCallStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ImportDeclarationStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ImportSpecifierAliasStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ImportSpecifierStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ImportedBindingStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6NamedImportsStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6NamespaceExportStubFactory
import com.intellij.lang.javascript.stubs.factories.ES6ReferenceListStubFactory
import com.intellij.lang.javascript.stubs.factories.JSArrayLiteralExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.JSAssignmentExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.JSAttributeListStubFactory
import com.intellij.lang.javascript.stubs.factories.JSAttributeNameValuePairStubFactory
import com.intellij.lang.javascript.stubs.factories.JSAttributeStubFactory
import com.intellij.lang.javascript.stubs.factories.JSCallExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDefinitionExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDestructuringArrayRestStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDestructuringArrayStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDestructuringElementStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDestructuringObjectStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDestructuringParameterStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDestructuringPropertyStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDestructuringShorthandedPropertyStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDocCommentStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDocDecoratedTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDocFunctionTypeParameterStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDocFunctionTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDocPropertySignatureTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDocSingleTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.JSDocTupleTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.JSEmbeddedContentStubFactory
import com.intellij.lang.javascript.stubs.factories.JSEmptyExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.JSFunctionExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.JSFunctionPropertyStubFactory
import com.intellij.lang.javascript.stubs.factories.JSFunctionStubFactory
import com.intellij.lang.javascript.stubs.factories.JSImportStatementStubFactory
import com.intellij.lang.javascript.stubs.factories.JSLiteralExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.JSNewExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.JSObjectLiteralExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.JSPackageStatementStubFactory
import com.intellij.lang.javascript.stubs.factories.JSParameterListStubFactory
import com.intellij.lang.javascript.stubs.factories.JSParameterStubFactory
import com.intellij.lang.javascript.stubs.factories.JSPropertyStubFactory
import com.intellij.lang.javascript.stubs.factories.JSReferenceListMemberStubFactory
import com.intellij.lang.javascript.stubs.factories.JSReferenceListStubFactory
import com.intellij.lang.javascript.stubs.factories.JSReturnStatementStubFactory
import com.intellij.lang.javascript.stubs.factories.JSSpreadExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.JSStaticBlockStubFactory
import com.intellij.lang.javascript.stubs.factories.JSStringTemplateExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.JSVarStatementStubFactory
import com.intellij.lang.javascript.stubs.factories.JSVariableStubFactory
import com.intellij.lang.javascript.stubs.factories.JSXmlAttributeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptArrayTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptAsExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptAwaitedTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptBooleanLiteralTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptCallSignatureStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptClassExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptClassStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptConditionalTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptConstTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptEntityNameStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptEnumFieldStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptEnumStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptExportAssignmentStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptExternalModuleReferenceStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptFieldStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptFunctionExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptFunctionPropertyStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptFunctionSignatureStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptFunctionStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptFunctionTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptGlobalModuleExportDeclarationStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptImplicitModuleStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptImportStatementStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptIndexSignatureStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptIndexedAccessTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptInferTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptInterfaceStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptMappedTypeParameterStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptMappedTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptModuleStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptNamedGenericArgumentTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptNewExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptNumberLiteralTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptObjectTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptParameterListStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptParameterStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptParenthesizedTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptPropertySignatureStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptSingleTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptStringLiteralTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptTemplateLiteralTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptThisTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptTupleMemberElementStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptTupleTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptTypeAliasStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptTypeArgumentListStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptTypeOperatorStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptTypeParameterConstraintStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptTypeParameterDefaultStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptTypeParameterListStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptTypeParameterStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptTypePredicateStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptTypeofTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptUnionOrIntersectionTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.TypeScriptVariableStubFactory
import com.intellij.lang.javascript.stubs.factories.actionscript.ActionScriptAttributeListStubFactory
import com.intellij.lang.javascript.stubs.factories.actionscript.ActionScriptClassStubFactory
import com.intellij.lang.javascript.stubs.factories.actionscript.ActionScriptFunctionExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.actionscript.ActionScriptFunctionStubFactory
import com.intellij.lang.javascript.stubs.factories.actionscript.ActionScriptParameterStubFactory
import com.intellij.lang.javascript.stubs.factories.actionscript.ActionScriptVariableStubFactory
import com.intellij.lang.javascript.stubs.factories.actionscript.JSIncludeDirectiveStubFactory
import com.intellij.lang.javascript.stubs.factories.actionscript.JSNamespaceDeclarationStubFactory
import com.intellij.lang.javascript.stubs.factories.actionscript.JSUseNamespaceDirectiveStubFactory
import com.intellij.lang.javascript.stubs.factories.flowjs.FlowJSClassExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.flowjs.FlowJSClassStubFactory
import com.intellij.lang.javascript.stubs.factories.flowjs.FlowJSDeclareExportDeclarationStubFactory
import com.intellij.lang.javascript.stubs.factories.flowjs.FlowJSFunctionExpressionStubFactory
import com.intellij.lang.javascript.stubs.factories.flowjs.FlowJSFunctionSignatureStubFactory
import com.intellij.lang.javascript.stubs.factories.flowjs.FlowJSFunctionStubFactory
import com.intellij.lang.javascript.stubs.factories.flowjs.FlowJSFunctionTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.flowjs.FlowJSMaybeTypeStubFactory
import com.intellij.lang.javascript.stubs.factories.flowjs.FlowJSModuleStubFactory
import com.intellij.lang.javascript.stubs.factories.flowjs.FlowJSTypeCastStubFactory
import com.intellij.lang.javascript.stubs.serializers.ES6ClassExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ClassStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ComputedNameStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6DecoratorDeclarationStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6DecoratorStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ExportDeclarationStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ExportDefaultAssignmentStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ExportSpecifierAliasStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ExportSpecifierStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ExportedDefaultBindingStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6FieldStatementStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6FieldStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6FromClauseStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ImportCallStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ImportDeclarationStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ImportSpecifierAliasStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ImportSpecifierStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ImportedBindingStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6NamedImportsStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6NamespaceExportStubSerializer
import com.intellij.lang.javascript.stubs.serializers.ES6ReferenceListStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSArrayLiteralExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSAssignmentExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSAttributeListStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSAttributeNameValuePairStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSAttributeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSCallExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDefinitionExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDestructuringArrayRestStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDestructuringArrayStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDestructuringElementStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDestructuringObjectStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDestructuringParameterStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDestructuringPropertyStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDestructuringShorthandedPropertyStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDocCommentStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDocDecoratedTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDocFunctionTypeParameterStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDocFunctionTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDocPropertySignatureTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDocSingleTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSDocTupleTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSEmbeddedContentStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSEmptyExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSFileStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSFunctionExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSFunctionPropertyStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSFunctionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSImportStatementStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSLiteralExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSNewExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSObjectLiteralExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSPackageStatementStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSParameterListStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSParameterStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSPropertyStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSReferenceListMemberStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSReferenceListStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSReturnStatementStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSSpreadExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSStaticBlockStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSStringTemplateExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSVarStatementStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSVariableStubSerializer
import com.intellij.lang.javascript.stubs.serializers.JSXmlAttributeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptArrayTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptAsExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptAwaitedTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptBooleanLiteralTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptCallSignatureStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptClassExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptClassStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptConditionalTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptConstTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptEmbeddedContentStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptEntityNameStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptEnumFieldStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptEnumStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptExportAssignmentStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptExternalModuleReferenceStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptFieldStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptFunctionExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptFunctionPropertyStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptFunctionSignatureStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptFunctionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptFunctionTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptGlobalModuleExportDeclarationStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptImplicitModuleStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptImportStatementStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptIndexSignatureStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptIndexedAccessTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptInferTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptInterfaceStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptMappedTypeParameterStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptMappedTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptModuleStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptNamedGenericArgumentTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptNewExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptNumberLiteralTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptObjectTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptParameterListStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptParameterStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptParenthesizedTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptPropertySignatureStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptSingleTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptStringLiteralTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptTemplateLiteralTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptThisTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptTupleMemberElementStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptTupleTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptTypeAliasStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptTypeArgumentListStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptTypeOperatorStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptTypeParameterConstraintStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptTypeParameterDefaultStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptTypeParameterListStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptTypeParameterStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptTypePredicateStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptTypeofTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptUnionOrIntersectionTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.TypeScriptVariableStubSerializer
import com.intellij.lang.javascript.stubs.serializers.actionscript.ActionScriptAttributeListStubSerializer
import com.intellij.lang.javascript.stubs.serializers.actionscript.ActionScriptClassStubSerializer
import com.intellij.lang.javascript.stubs.serializers.actionscript.ActionScriptFunctionExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.actionscript.ActionScriptFunctionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.actionscript.ActionScriptParameterStubSerializer
import com.intellij.lang.javascript.stubs.serializers.actionscript.ActionScriptVariableStubSerializer
import com.intellij.lang.javascript.stubs.serializers.actionscript.JSIncludeDirectiveStubSerializer
import com.intellij.lang.javascript.stubs.serializers.actionscript.JSNamespaceDeclarationStubSerializer
import com.intellij.lang.javascript.stubs.serializers.actionscript.JSUseNamespaceDirectiveStubSerializer
import com.intellij.lang.javascript.stubs.serializers.flowjs.FlowJSClassExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.flowjs.FlowJSClassStubSerializer
import com.intellij.lang.javascript.stubs.serializers.flowjs.FlowJSDeclareExportDeclarationStubSerializer
import com.intellij.lang.javascript.stubs.serializers.flowjs.FlowJSFunctionExpressionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.flowjs.FlowJSFunctionSignatureStubSerializer
import com.intellij.lang.javascript.stubs.serializers.flowjs.FlowJSFunctionStubSerializer
import com.intellij.lang.javascript.stubs.serializers.flowjs.FlowJSFunctionTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.flowjs.FlowJSMaybeTypeStubSerializer
import com.intellij.lang.javascript.stubs.serializers.flowjs.FlowJSModuleStubSerializer
import com.intellij.lang.javascript.stubs.serializers.flowjs.FlowJSTypeCastStubSerializer
import com.intellij.lang.typescript.TypeScriptElementTypes
import com.intellij.psi.stubs.StubRegistry
import com.intellij.psi.stubs.StubRegistryExtension

/**
 * The platform looks this class up as a StubRegistryExtension and calls register with the shared
 * registry. The class holds no state, so everything it contributes is decided inside that one
 * call. It has no constructor arguments and builds new factory and serializer instances on each
 * call. Adding a new stubbed element kind usually means importing its factory and serializer and
 * adding both to one of the three lists in register.
 */
internal class JSStubRegistryExtension : StubRegistryExtension {

  /**
   * The registry methods used here fall into two groups. registerStubSerializer and
   * registerStubFactory take an element type together with the object to bind to it.
   * registry::register takes only the object, so each list entry decides its own element type. The
   * five file element types get a serializer and no factory, and each serializer is built with
   * that type's language, so one serializer class covers TypeScript, ES6, TSX, Flow and plain
   * JavaScript files. All work is eager and happens in a single call; nothing is cached on the
   * instance.
   */
  override fun register(registry: StubRegistry) {
     /* PSI FILE stubs */

    listOf(
      JSFileElementTypes.FILE,
      TypeScriptParserDefinition.TS_FILE,
      ECMA6ParserDefinition.ECMA6_FILE,
      TypeScriptJSXParserDefinition.TSX_FILE,
      FlowJSParserDefinition.FLOW_FILE
    ).forEach { type ->
      registry.registerStubSerializer(type, JSFileStubSerializer(type.language))
    }

    /* PSI Element stubs */

    // XML Attribute
    registry.registerStubFactory(JSElementTypesImpl.XML_ATTRIBUTE, JSXmlAttributeStubFactory())
    // Unlike the entries in the lists below, the XML attribute pair is bound to
    // JSElementTypesImpl.XML_ATTRIBUTE at the call itself, using the two type-taking registry
    // methods. Neither the factory nor the serializer receives the element type as a constructor
    // argument. To move this pair into a list, its classes would have to supply their element type
    // some other way, and nothing shown here does that.
    registry.registerStubSerializer(JSElementTypesImpl.XML_ATTRIBUTE, JSXmlAttributeStubSerializer())

    // Every entry is a factory immediately followed by its serializer, under a comment naming the
    // element. The list holds mixed classes, so Kotlin infers a common supertype for it. Most
    // entries take no arguments. Some take their element type as a lambda, such as
    // JSEmbeddedContentStubFactory, which is reused for thirteen element types: nine paired with
    // JSEmbeddedContentStubSerializer and the four TypeScript and TSX variants paired with
    // TypeScriptEmbeddedContentStubSerializer. JSReferenceListStubFactory serves both EXTENDS_LIST
    // and IMPLEMENTS_LIST, and ES6FieldStatementStubFactory serves FIELD_STATEMENT and
    // ENUM_FIELD_STATEMENT. JSAttributeListStubFactory and JSLiteralExpressionStubFactory take
    // their type as a plain value. Nothing is registered until the final statement.
    val jsStubs = listOf(
      // Function
      JSFunctionStubFactory(),
      JSFunctionStubSerializer(),

      // ParameterList
      JSParameterListStubFactory{JSElementTypesImpl.PARAMETER_LIST},
      JSParameterListStubSerializer(),

      // Parameter
      JSParameterStubFactory(),
      JSParameterStubSerializer(),

      // Variable
      JSVariableStubFactory{JSElementTypesImpl.VARIABLE},
      JSVariableStubSerializer(),

      // Attribute
      JSAttributeStubFactory(),
      JSAttributeStubSerializer(),

      // AttributeNameValuePair
      JSAttributeNameValuePairStubFactory(),
      JSAttributeNameValuePairStubSerializer(),

      // AttributeList
      JSAttributeListStubFactory(JSElementTypesImpl.ATTRIBUTE_LIST),
      JSAttributeListStubSerializer(),

      // PackageStatement
      JSPackageStatementStubFactory(),
      JSPackageStatementStubSerializer(),

      // ImportStatement
      JSImportStatementStubFactory(),
      JSImportStatementStubSerializer(),

      // EXTENDS_LIST
      JSReferenceListStubFactory{JSElementTypesImpl.EXTENDS_LIST},
      JSReferenceListStubSerializer{JSElementTypesImpl.EXTENDS_LIST},

      // REFERENCE_LIST_MEMBER
      JSReferenceListMemberStubFactory(),
      JSReferenceListMemberStubSerializer(),

      // ES6 ReferenceList
      ES6ReferenceListStubFactory(),
      ES6ReferenceListStubSerializer(),

      // IMPLEMENTS_LIST
      JSReferenceListStubFactory{JSElementTypesImpl.IMPLEMENTS_LIST},
      JSReferenceListStubSerializer{JSElementTypesImpl.IMPLEMENTS_LIST},

      // TypeScriptClass
      TypeScriptClassStubFactory(),
      TypeScriptClassStubSerializer(),

      // TypeScriptClassExpression
      TypeScriptClassExpressionStubFactory(),
      TypeScriptClassExpressionStubSerializer(),

      // TypeScriptInterface
      TypeScriptInterfaceStubFactory(),
      TypeScriptInterfaceStubSerializer(),

      // TypeScriptEnum
      TypeScriptEnumStubFactory(),
      TypeScriptEnumStubSerializer(),

      // TypeScriptTypeAlias
      TypeScriptTypeAliasStubFactory(),
      TypeScriptTypeAliasStubSerializer(),

      // TypeScriptModule
      TypeScriptModuleStubFactory(),
      TypeScriptModuleStubSerializer(),

      // TypeScriptCallSignature
      TypeScriptCallSignatureStubFactory(),
      TypeScriptCallSignatureStubSerializer(),

      // TypeScriptFunctionSignature
      TypeScriptFunctionSignatureStubFactory(),
      TypeScriptFunctionSignatureStubSerializer(),

      // TypeScriptFunction
      TypeScriptFunctionStubFactory(),
      TypeScriptFunctionStubSerializer(),

      // TypeScriptFunctionExpression
      TypeScriptFunctionExpressionStubFactory(),
      TypeScriptFunctionExpressionStubSerializer(),

      // TypeScriptFunctionProperty
      TypeScriptFunctionPropertyStubFactory(),
      TypeScriptFunctionPropertyStubSerializer(),

      // ES6Decorator
      ES6DecoratorStubFactory(),
      ES6DecoratorStubSerializer(),

      // TypeScriptNewExpression
      TypeScriptNewExpressionStubFactory(),
      TypeScriptNewExpressionStubSerializer(),

      // VarStatement
      JSVarStatementStubFactory{JSElementTypesImpl.VAR_STATEMENT},
      JSVarStatementStubSerializer(),

      // FunctionExpression
      JSFunctionExpressionStubFactory(),
      JSFunctionExpressionStubSerializer(),

      // Property
      JSPropertyStubFactory(),
      JSPropertyStubSerializer(),

      // DefinitionExpression
      JSDefinitionExpressionStubFactory(),
      JSDefinitionExpressionStubSerializer(),

      // LiteralExpression
      JSLiteralExpressionStubFactory(JSElementTypesImpl.LITERAL_EXPRESSION),
      JSLiteralExpressionStubSerializer(),

      // StringTemplateExpression
      JSStringTemplateExpressionStubFactory(),
      JSStringTemplateExpressionStubSerializer(),

      // DocComment
      JSDocCommentStubFactory(),
      JSDocCommentStubSerializer(),

      // CallExpression
      JSCallExpressionStubFactory(),
      JSCallExpressionStubSerializer(),

      // NewExpression
      JSNewExpressionStubFactory(),
      JSNewExpressionStubSerializer(),

      // ObjectLiteralExpression
      JSObjectLiteralExpressionStubFactory(),
      JSObjectLiteralExpressionStubSerializer(),

      // ArrayLiteralExpression
      JSArrayLiteralExpressionStubFactory(),
      JSArrayLiteralExpressionStubSerializer(),

      // AssignmentExpression
      JSAssignmentExpressionStubFactory(),
      JSAssignmentExpressionStubSerializer(),

      // ReturnStatement
      JSReturnStatementStubFactory(),
      JSReturnStatementStubSerializer(),

      // DestructuringElement
      JSDestructuringElementStubFactory{JSElementTypesImpl.DESTRUCTURING_ELEMENT},
      JSDestructuringElementStubSerializer(),

      // DestructuringObject
      JSDestructuringObjectStubFactory(),
      JSDestructuringObjectStubSerializer(),

      // DestructuringArray
      JSDestructuringArrayStubFactory(),
      JSDestructuringArrayStubSerializer(),

      // DestructuringArrayRest
      JSDestructuringArrayRestStubFactory(),
      JSDestructuringArrayRestStubSerializer(),

      // DestructuringProperty
      JSDestructuringPropertyStubFactory(),
      JSDestructuringPropertyStubSerializer(),

      // DestructuringShorthandedProperty
      JSDestructuringShorthandedPropertyStubFactory(),
      JSDestructuringShorthandedPropertyStubSerializer(),

      // SpreadExpression
      JSSpreadExpressionStubFactory(),
      JSSpreadExpressionStubSerializer(),

      // TypeScriptAsExpression
      TypeScriptAsExpressionStubFactory(),
      TypeScriptAsExpressionStubSerializer(),

      // DestructuringParameter
      JSDestructuringParameterStubFactory(),
      JSDestructuringParameterStubSerializer(),

      // EmbeddedContent
      JSEmbeddedContentStubFactory{JSElementTypesImpl.EMBEDDED_CONTENT},
      JSEmbeddedContentStubSerializer{JSElementTypesImpl.EMBEDDED_CONTENT},

      // TypeScript EmbeddedContent
      JSEmbeddedContentStubFactory{JSElementTypesImpl.TS_EMBEDDED_CONTENT},
      TypeScriptEmbeddedContentStubSerializer{JSElementTypesImpl.TS_EMBEDDED_CONTENT},

      // TSX EmbeddedContent
      JSEmbeddedContentStubFactory{JSElementTypesImpl.TSX_EMBEDDED_CONTENT},
      TypeScriptEmbeddedContentStubSerializer{JSElementTypesImpl.TSX_EMBEDDED_CONTENT},

      // ES6 EmbeddedContent
      JSEmbeddedContentStubFactory{JSElementTypesImpl.ES6_EMBEDDED_CONTENT},
      JSEmbeddedContentStubSerializer{JSElementTypesImpl.ES6_EMBEDDED_CONTENT},

      // Flow EmbeddedContent
      JSEmbeddedContentStubFactory{JSElementTypesImpl.FLOW_EMBEDDED_CONTENT},
      JSEmbeddedContentStubSerializer{JSElementTypesImpl.FLOW_EMBEDDED_CONTENT},

      // MODULE EmbeddedContent
      JSEmbeddedContentStubFactory{JSElementTypesImpl.MOD_EMBEDDED_CONTENT},
      JSEmbeddedContentStubSerializer{JSElementTypesImpl.MOD_EMBEDDED_CONTENT},

      // TS MODULE EmbeddedContent
      JSEmbeddedContentStubFactory{JSElementTypesImpl.MOD_TS_EMBEDDED_CONTENT},
      TypeScriptEmbeddedContentStubSerializer{JSElementTypesImpl.MOD_TS_EMBEDDED_CONTENT},

      // TSX MODULE EmbeddedContent
      JSEmbeddedContentStubFactory{JSElementTypesImpl.MOD_TSX_EMBEDDED_CONTENT},
      TypeScriptEmbeddedContentStubSerializer{JSElementTypesImpl.MOD_TSX_EMBEDDED_CONTENT},

      // ES6 MODULE EmbeddedContent
      JSEmbeddedContentStubFactory{JSElementTypesImpl.MOD_ES6_EMBEDDED_CONTENT},
      JSEmbeddedContentStubSerializer{JSElementTypesImpl.MOD_ES6_EMBEDDED_CONTENT},

      // Flow MODULE EmbeddedContent
      JSEmbeddedContentStubFactory{JSElementTypesImpl.MOD_FLOW_EMBEDDED_CONTENT},
      JSEmbeddedContentStubSerializer{JSElementTypesImpl.MOD_FLOW_EMBEDDED_CONTENT},

      // EmbeddedExpression
      JSEmbeddedContentStubFactory{JSElementTypesImpl.EMBEDDED_EXPRESSION},
      JSEmbeddedContentStubSerializer{JSElementTypesImpl.EMBEDDED_EXPRESSION},

      // EmptyExpression
      JSEmptyExpressionStubFactory(),
      JSEmptyExpressionStubSerializer(),

      // PropertyFunction
      JSFunctionPropertyStubFactory(),
      JSFunctionPropertyStubSerializer(),

      // XmlJsScript
      JSEmbeddedContentStubFactory{JSElementTypesImpl.XML_JS_SCRIPT},
      JSEmbeddedContentStubSerializer{JSElementTypesImpl.XML_JS_SCRIPT},

      // XmlJsGenericArgScript
      JSEmbeddedContentStubFactory{JSElementTypesImpl.XML_JS_GENERIC_ARG_SCRIPT},
      JSEmbeddedContentStubSerializer{JSElementTypesImpl.XML_JS_GENERIC_ARG_SCRIPT},

      // ES6ComputedName
      ES6ComputedNameStubFactory(),
      ES6ComputedNameStubSerializer(),

      // ES6ExportDefaultAssignment
      ES6ExportDefaultAssignmentStubFactory(),
      ES6ExportDefaultAssignmentStubSerializer(),

      // ES6Class
      ES6ClassStubFactory(),
      ES6ClassStubSerializer(),

      // ES6Field
      ES6FieldStubFactory(),
      ES6FieldStubSerializer(),

      // ES6ClassExpression
      ES6ClassExpressionStubFactory(),
      ES6ClassExpressionStubSerializer(),

      // ES6ExportDeclaration
      ES6ExportDeclarationStubFactory(),
      ES6ExportDeclarationStubSerializer(),

      // ES6ImportDeclaration
      ES6ImportDeclarationStubFactory(),
      ES6ImportDeclarationStubSerializer(),

      // ES6ExportSpecifierAlias
      ES6ExportSpecifierAliasStubFactory(),
      ES6ExportSpecifierAliasStubSerializer(),

      // ES6ImportSpecifierAlias
      ES6ImportSpecifierAliasStubFactory(),
      ES6ImportSpecifierAliasStubSerializer(),

      // ES6ExportSpecifier
      ES6ExportSpecifierStubFactory(),
      ES6ExportSpecifierStubSerializer(),

      // ES6ImportSpecifier
      ES6ImportSpecifierStubFactory(),
      ES6ImportSpecifierStubSerializer(),

      // ES6FromClause
      ES6FromClauseStubFactory(),
      ES6FromClauseStubSerializer(),

      // ES6ImportedBinding
      ES6ImportedBindingStubFactory(),
      ES6ImportedBindingStubSerializer(),

      // ES6ExportedDefaultBinding
      ES6ExportedDefaultBindingStubFactory(),
      ES6ExportedDefaultBindingStubSerializer(),

      // ES6NamedImports
      ES6NamedImportsStubFactory(),
      ES6NamedImportsStubSerializer(),

      // ES6NamespaceExport
      ES6NamespaceExportStubFactory(),
      ES6NamespaceExportStubSerializer(),

      // ES6ImportCall
      ES6ImportCallStubFactory(),
      ES6ImportCallStubSerializer(),

      // FieldStatement
      ES6FieldStatementStubFactory{JSElementTypesImpl.FIELD_STATEMENT},
      ES6FieldStatementStubSerializer{JSElementTypesImpl.FIELD_STATEMENT},

      // ES6DecoratorDeclaration
      ES6DecoratorDeclarationStubFactory(),
      ES6DecoratorDeclarationStubSerializer(),

      // JSStaticBlock
      JSStaticBlockStubFactory(),
      JSStaticBlockStubSerializer(),

      // TypeScriptVariable
      TypeScriptVariableStubFactory(),
      TypeScriptVariableStubSerializer(),

      // TypeScriptField
      TypeScriptFieldStubFactory(),
      TypeScriptFieldStubSerializer(),

      // TypeScriptEnumField
      TypeScriptEnumFieldStubFactory(),
      TypeScriptEnumFieldStubSerializer(),

      // TypeScriptParameter
      TypeScriptParameterStubFactory(),
      TypeScriptParameterStubSerializer(),

      // TypeScriptImportStatement
      TypeScriptImportStatementStubFactory(),
      TypeScriptImportStatementStubSerializer(),

      // TypeScriptObjectType
      TypeScriptObjectTypeStubFactory(),
      TypeScriptObjectTypeStubSerializer(),

      // TypeScriptTupleType
      TypeScriptTupleTypeStubFactory(),
      TypeScriptTupleTypeStubSerializer(),

      // TypeScriptThisType
      TypeScriptThisTypeStubFactory(),
      TypeScriptThisTypeStubSerializer(),

      // TypeScriptUnionOrIntersectionType
      TypeScriptUnionOrIntersectionTypeStubFactory(),
      TypeScriptUnionOrIntersectionTypeStubSerializer(),

      // TypeScriptConditionalType
      TypeScriptConditionalTypeStubFactory(),
      TypeScriptConditionalTypeStubSerializer(),

      // TypeScriptInferType
      TypeScriptInferTypeStubFactory(),
      TypeScriptInferTypeStubSerializer(),

      // TypeScriptConstType
      TypeScriptConstTypeStubFactory(),
      TypeScriptConstTypeStubSerializer(),

      // TypeScriptPropertySignature
      TypeScriptPropertySignatureStubFactory(),
      TypeScriptPropertySignatureStubSerializer(),

      // TypeScriptTypeParameterList
      TypeScriptTypeParameterListStubFactory(),
      TypeScriptTypeParameterListStubSerializer(),

      // TypeScriptTypeParameter
      TypeScriptTypeParameterStubFactory(),
      TypeScriptTypeParameterStubSerializer(),

      // TypeScriptSingleType
      TypeScriptSingleTypeStubFactory(),
      TypeScriptSingleTypeStubSerializer(),

      // TypeScriptTypeArgumentList
      TypeScriptTypeArgumentListStubFactory(),
      TypeScriptTypeArgumentListStubSerializer(),

      // TypeScriptImplicitModule
      TypeScriptImplicitModuleStubFactory(),
      TypeScriptImplicitModuleStubSerializer(),

      // TypeScriptExportAssignment
      TypeScriptExportAssignmentStubFactory(),
      TypeScriptExportAssignmentStubSerializer(),

      // TypeScriptIndexSignature
      TypeScriptIndexSignatureStubFactory(),
      TypeScriptIndexSignatureStubSerializer(),

      // TypeScriptTypePredicate
      TypeScriptTypePredicateStubFactory(),
      TypeScriptTypePredicateStubSerializer(),

      // TypeScriptArrayType
      TypeScriptArrayTypeStubFactory(),
      TypeScriptArrayTypeStubSerializer(),

      // TypeScriptStringLiteralType
      TypeScriptStringLiteralTypeStubFactory(),
      TypeScriptStringLiteralTypeStubSerializer(),

      // TypeScriptNumberLiteralType
      TypeScriptNumberLiteralTypeStubFactory(),
      TypeScriptNumberLiteralTypeStubSerializer(),

      // TypeScriptBooleanLiteralType
      TypeScriptBooleanLiteralTypeStubFactory(),
      TypeScriptBooleanLiteralTypeStubSerializer(),

      // TypeScriptTypeofType
      TypeScriptTypeofTypeStubFactory(),
      TypeScriptTypeofTypeStubSerializer(),

      // TypeScriptFunctionType
      TypeScriptFunctionTypeStubFactory(),
      TypeScriptFunctionTypeStubSerializer(),

      // TypeScriptTypeOperator
      TypeScriptTypeOperatorStubFactory(),
      TypeScriptTypeOperatorStubSerializer(),

      // TypeScriptAwaitedType
      TypeScriptAwaitedTypeStubFactory(),
      TypeScriptAwaitedTypeStubSerializer(),

      // TypeScriptNamedGenericArgumentType
      TypeScriptNamedGenericArgumentTypeStubFactory(),
      TypeScriptNamedGenericArgumentTypeStubSerializer(),

      // TypeScriptIndexedAccessType
      TypeScriptIndexedAccessTypeStubFactory(),
      TypeScriptIndexedAccessTypeStubSerializer(),

      // TypeScriptMappedType
      TypeScriptMappedTypeStubFactory(),
      TypeScriptMappedTypeStubSerializer(),

      // TypeScriptParenthesizedType
      TypeScriptParenthesizedTypeStubFactory(),
      TypeScriptParenthesizedTypeStubSerializer(),

      // TypeScriptMappedTypeParameter
      TypeScriptMappedTypeParameterStubFactory(),
      TypeScriptMappedTypeParameterStubSerializer(),

      // TypeScript ExternalModuleReference
      TypeScriptExternalModuleReferenceStubFactory(),
      TypeScriptExternalModuleReferenceStubSerializer(),

      // TypeScript EntityName
      TypeScriptEntityNameStubFactory(),
      TypeScriptEntityNameStubSerializer(),

      // TypeScriptParameterList
      TypeScriptParameterListStubFactory(),
      TypeScriptParameterListStubSerializer(),

      // TypeScriptGlobalModuleExportDeclaration
      TypeScriptGlobalModuleExportDeclarationStubFactory(),
      TypeScriptGlobalModuleExportDeclarationStubSerializer(),

      // TypeScriptTypeParameterDefault
      TypeScriptTypeParameterDefaultStubFactory(),
      TypeScriptTypeParameterDefaultStubSerializer(),

      // TypeScriptTypeParameterConstraint
      TypeScriptTypeParameterConstraintStubFactory(),
      TypeScriptTypeParameterConstraintStubSerializer(),

      // TypeScriptTupleMemberElement
      TypeScriptTupleMemberElementStubFactory(),
      TypeScriptTupleMemberElementStubSerializer(),

      // EnumFieldStatement
      ES6FieldStatementStubFactory{TypeScriptElementTypes.ENUM_FIELD_STATEMENT},
      ES6FieldStatementStubSerializer{TypeScriptElementTypes.ENUM_FIELD_STATEMENT},

      // TypeScriptTemplateLiteralType
      TypeScriptTemplateLiteralTypeStubFactory(),
      TypeScriptTemplateLiteralTypeStubSerializer(),

      // JSDocFunctionTypeParameter
      JSDocFunctionTypeParameterStubFactory(),
      JSDocFunctionTypeParameterStubSerializer(),

      // JSDocFunctionType
      JSDocFunctionTypeStubFactory(),
      JSDocFunctionTypeStubSerializer(),

      // JSDocDecoratedType
      JSDocDecoratedTypeStubFactory(),
      JSDocDecoratedTypeStubSerializer(),

      // JSDocTupleType
      JSDocTupleTypeStubFactory(),
      JSDocTupleTypeStubSerializer(),

      // JSDocPropertySignatureType
      JSDocPropertySignatureTypeStubFactory(),
      JSDocPropertySignatureTypeStubSerializer(),

      // JSDocSingleType
      JSDocSingleTypeStubFactory(),
      JSDocSingleTypeStubSerializer()
    )

    /* ActionScript PSI Element stubs */

    val actionScriptStubs = listOf(
      // ActionScriptVariable
      ActionScriptVariableStubFactory(),
      ActionScriptVariableStubSerializer(),

      // ActionScriptFunction
      ActionScriptFunctionStubFactory(),
      ActionScriptFunctionStubSerializer(),

      // ActionScriptFunctionExpression
      ActionScriptFunctionExpressionStubFactory(),
      ActionScriptFunctionExpressionStubSerializer(),

      // UseNamespaceDirective
      JSUseNamespaceDirectiveStubFactory(),
      JSUseNamespaceDirectiveStubSerializer(),

      // IncludeDirective
      JSIncludeDirectiveStubFactory(),
      JSIncludeDirectiveStubSerializer(),

      // NamespaceDeclaration
      JSNamespaceDeclarationStubFactory(),
      JSNamespaceDeclarationStubSerializer(),

      // ActionScriptParameter
      ActionScriptParameterStubFactory(),
      ActionScriptParameterStubSerializer(),

      // ActionScriptAttributeList
      ActionScriptAttributeListStubFactory(),
      ActionScriptAttributeListStubSerializer(),

      // ActionScriptClass
      ActionScriptClassStubFactory(),
      ActionScriptClassStubSerializer()
    )

    /* Flow JS PSI Element stubs */

    val flowJsStubs = listOf(
      // FlowJSTypeCast
      FlowJSTypeCastStubFactory(),
      FlowJSTypeCastStubSerializer(),

      // FlowJSMaybeType
      FlowJSMaybeTypeStubFactory(),
      FlowJSMaybeTypeStubSerializer(),

      // FlowJSFunctionSignature
      FlowJSFunctionSignatureStubFactory(),
      FlowJSFunctionSignatureStubSerializer(),

      // FlowJSFunctionType
      FlowJSFunctionTypeStubFactory(),
      FlowJSFunctionTypeStubSerializer(),

      // FlowJSFunction
      FlowJSFunctionStubFactory(),
      FlowJSFunctionStubSerializer(),

      // FlowJSFunctionExpression
      FlowJSFunctionExpressionStubFactory(),
      FlowJSFunctionExpressionStubSerializer(),

      // FlowJSClass
      FlowJSClassStubFactory(),
      FlowJSClassStubSerializer(),

      // FlowJSClassExpression
      FlowJSClassExpressionStubFactory(),
      FlowJSClassExpressionStubSerializer(),

      // FlowJSModule
      FlowJSModuleStubFactory(),
      FlowJSModuleStubSerializer(),

      // FlowJSDeclareExportDeclaration
      FlowJSDeclareExportDeclarationStubFactory(),
      FlowJSDeclareExportDeclarationStubSerializer()
    )

    // register every factory and serializer of all dialects in list order
    sequenceOf(jsStubs, actionScriptStubs, flowJsStubs).flatten().forEach(registry::register)
  }
}
