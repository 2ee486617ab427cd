/*
 * Works out which Playwright test API a JavaScript reference calls by matching its declarations
 * against a map built from the @playwright/test typings. A dotted-name tree built once from
 * PlaywrightTestCallApi guides a walk over the type of the exported test variable. That walk,
 * together with the test type, its call signatures and the mergeTests and extend results, fills a
 * map from declarations to API values. The map is cached on the file declaring the test type and
 * rebuilt after any PSI change.
 */
package com.intellij.aqua.runners.playwright.js.tests.structure

import com.intellij.javascript.web.js.WebJSResolveUtil
import com.intellij.lang.javascript.navigation.JSDeclarationEvaluator
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.javascript.psi.types.JSCompositeFunctionPropertySignatureImpl
import com.intellij.lang.javascript.psi.types.recordImpl.JSDelegatePropertySignature
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker

/**
 * Built on first use, then shared read-only by every map build.
 */
private val PLAYWRIGHT_TEST_CALL_API_STRUCTURE : Lazy<TestCallApiNode> = lazy {
  createTestApiCallStructure()
}

/**
 * Returns null as soon as the file, the test type, its file or the declarations are missing. Each
 * declaration's navigation element is looked up first; only if none matches is the declaration of
 * the reference's inferred type tried.
 */
fun findPlaywrightTestCallApiByType(referenceExpression: JSReferenceExpression): PlaywrightTestCallApi? {
  val scope = try {
    referenceExpression.containingFile as PsiElement
  }
  catch (_: Throwable) {
    // catch exceptionInInitializerError as well
    return null
  }

  val playwrightTestType = getPlaywrightTestTypeFromDefinitions(scope) ?: return null

  // The cache lives on the typings file, so references that resolve to the same typings share one
  // map.
  val playwrightTestTypeFile = playwrightTestType.sourceElement?.containingFile ?: return null

  val refenceDeclarations = JSDeclarationEvaluator.GO_TO_DECLARATION.getDeclarations(referenceExpression) ?: return null

  val playwrightTestCallsApiMapping = getCachedPlaywrightTestCallsApiMapping(playwrightTestType, playwrightTestTypeFile)

  for (declaration in refenceDeclarations) {
    playwrightTestCallsApiMapping[declaration.navigationElement]?.let { return it }
  }

  val referenceJsType = JSResolveUtil.getElementJSType(referenceExpression) ?: return null

  val referenceJsTypeDeclaration = referenceJsType.sourceElement ?: return null

  return playwrightTestCallsApiMapping[referenceJsTypeDeclaration]
}

private fun getPlaywrightTestTypeFromDefinitions(scope: PsiElement): JSType? {
  return WebJSResolveUtil.resolveSymbolFromNodeModule(
    scope,
    "@playwright/test",
    PlaywrightModuleApi.TEST.identifierName,
    TypeScriptVariable::class.java
  )?.jsType
}

/**
 * Resolves mergeTests and its declared return type. When that type is written as one named type, a
 * type alias of that name is also resolved; the alias may be null.
 */
private fun getPlaywrightMergeTestTypesFromDefinitions(scope: PsiElement?): PlaywrightMergeTestTypes? {
  val mergedTestFunction = WebJSResolveUtil.resolveSymbolFromNodeModule(
    scope,
    "@playwright/test",
    PlaywrightModuleApi.MERGE_TESTS.identifierName,
    TypeScriptFunction::class.java
  ) ?: return null

  val returnType = mergedTestFunction.returnType ?: return null

  val returnQualifiedTypeName = (returnType.sourceElement as? TypeScriptSingleType)?.qualifiedTypeName ?: return null

  val typeAlias = WebJSResolveUtil.resolveSymbolFromNodeModule(
    scope,
    "@playwright/test",
    returnQualifiedTypeName,
    TypeScriptTypeAlias::class.java
  )

  return PlaywrightMergeTestTypes(returnType, typeAlias)
}

private fun getCachedPlaywrightTestCallsApiMapping(
  playwrightTestType: JSType,
  playwrightTestTypeFile: PsiFile
): Map<PsiElement, PlaywrightTestCallApi> {
  // The map is dropped after any PSI modification. Until then, later calls get the map built from
  // the test type of the call that filled the cache.
  return CachedValuesManager.getCachedValue(playwrightTestTypeFile, KEY, CachedValueProvider {
    CachedValueProvider.Result.create(createPlaywrightTestCallsApiMapping(playwrightTestType), PsiModificationTracker.MODIFICATION_COUNT)
  })
}

/**
 * Every declaration through which test itself is called maps to DIRECT_CALL: those from
 * mergeTests, the test type, its call signatures and extend. The tree walk then adds member APIs,
 * overwriting any earlier entry for the same element.
 */
private fun createPlaywrightTestCallsApiMapping(playwrightTestType: JSType) : Map<PsiElement, PlaywrightTestCallApi> {
  val testCallApiMapping = mutableMapOf<PsiElement, PlaywrightTestCallApi>()

  getPlaywrightMergeTestTypesFromDefinitions(playwrightTestType.sourceElement?.containingFile)?.let { mergedTestTypes ->
    mergedTestTypes.returnType.sourceElement?.let { declaration ->
      testCallApiMapping[declaration] = PlaywrightTestCallApi.DIRECT_CALL
    }

    mergedTestTypes.typeAlias?.typeDeclaration?.navigationElement?.let { declaration ->
      testCallApiMapping[declaration] = PlaywrightTestCallApi.DIRECT_CALL
    }
  }

  playwrightTestType.sourceElement?.let { declaration ->
    testCallApiMapping[declaration] = PlaywrightTestCallApi.DIRECT_CALL
  }

  val playwrightRecordType = playwrightTestType.asRecordType()

  for (callSignature in playwrightRecordType.callSignatures) {
    callSignature.functionType.sourceElement?.let { declaration ->
      testCallApiMapping[declaration] = PlaywrightTestCallApi.DIRECT_CALL
    }
  }

  (playwrightRecordType.findPropertySignature("extend")?.jsType as? JSFunctionType)?.returnType?.sourceElement?.let { declaration ->
    testCallApiMapping[declaration] = PlaywrightTestCallApi.DIRECT_CALL
  }

  walkPlaywrightTestTypeLevel(
    playwrightTestType,
    PLAYWRIGHT_TEST_CALL_API_STRUCTURE.value,
    testCallApiMapping,
  )

  return testCallApiMapping
}

/**
 * Each non-direct API's methodCall is split on dots and inserted as a path, reusing existing
 * nodes. DESCRIBE_SERIAL_ONLY, for example, yields describe, serial, only, where describe already
 * holds DESCRIBE and serial holds DESCRIBE_SERIAL.
 */
private fun createTestApiCallStructure(): TestCallApiNode {
  val rootTestCallApiNode = TestCallApiNode()
  for (testCallApi in PlaywrightTestCallApi.entries) {
    if (testCallApi != PlaywrightTestCallApi.DIRECT_CALL) {
      val methodCallMembers: List<String> = testCallApi.methodCall.split(".")
      val lastMethodCallMember = methodCallMembers.last()
      var currentNode = rootTestCallApiNode
      for (methodCallMember in methodCallMembers) {
        var methodCallMemberNode = currentNode.findChild(methodCallMember)
        if (methodCallMemberNode == null) {
          methodCallMemberNode = TestCallApiNode()
          currentNode.addChildren(methodCallMember, methodCallMemberNode)
        }

        // Only the final name's node takes this API; nodes along the way keep their own.
        if (methodCallMember == lastMethodCallMember) {
          methodCallMemberNode.testCallApi = testCallApi
        }

        currentNode = methodCallMemberNode
      }
    }
  }
  return rootTestCallApiNode
}

/**
 * Matches one tree level to one type level. Each child name is looked up as a property and skipped
 * if absent. Its declarations are mapped when the child names an API, and the walk recurses into
 * the property's type when the child has children.
 */
private fun walkPlaywrightTestTypeLevel(
  playwrightTestTypeLevel: JSType,
  testCallApiNode: TestCallApiNode,
  testCallApiMapping: MutableMap<PsiElement, PlaywrightTestCallApi>,
) {
  val testTypeLevelRecordType = playwrightTestTypeLevel.asRecordType()

  for (testCallApiWithNameEntry in testCallApiNode.childrenWithNames) {
    val testTypePropertySignature = testTypeLevelRecordType.findPropertySignature(testCallApiWithNameEntry.key) ?: continue
    val childTestCallApiNode = testCallApiWithNameEntry.value

    val testCallApi = childTestCallApiNode.testCallApi
    if (testCallApi != null) {
      // Other signature kinds add no entries but are still recursed into below.
      when (testTypePropertySignature) {
        is JSCompositeFunctionPropertySignatureImpl -> {
          for (sourceElement in testTypePropertySignature.memberSource.allSourceElements) {
            testCallApiMapping[sourceElement] = testCallApi
          }
        }
        is JSDelegatePropertySignature, is TypeScriptPropertySignature -> {
          // An object type literal and each call signature inside it map to the API.
          val objectSourceElement = testTypePropertySignature.jsType?.sourceElement as? TypeScriptObjectType
          if (objectSourceElement != null) {
            testCallApiMapping[objectSourceElement] = testCallApi
            for (typeMember in objectSourceElement.typeMembers) {
              if (typeMember is TypeScriptCallSignature) {
                testCallApiMapping[typeMember.navigationElement] = testCallApi
              }
            }
          }
          // A TypeScript property's written type declaration is mapped as well.
          if (testTypePropertySignature is TypeScriptPropertySignature) {
            testTypePropertySignature.typeDeclaration?.navigationElement?.let {
              testCallApiMapping[it] = testCallApi
            }
          }
        }
      }
    }

    if (childTestCallApiNode.hasChildren()) {
      testTypePropertySignature.jsType?.let { walkPlaywrightTestTypeLevel(it, childTestCallApiNode, testCallApiMapping) }
    }
  }
}

private val KEY: Key<CachedValue<Map<PsiElement, PlaywrightTestCallApi>>> = Key.create("findPlaywrightTestCallApiByType")
