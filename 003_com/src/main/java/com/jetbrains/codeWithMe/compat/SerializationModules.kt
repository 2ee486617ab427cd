/*
 * Builds one serializers module that registers contextual serializers for the compat data types,
 * then shares it between two Json configurations that differ in how they encode. primaryJson
 * writes compact output, leaves out properties equal to their defaults and accepts structured map
 * keys. secondaryJson also writes default values. Both ignore unknown keys and parse leniently, so
 * input with extra fields or unquoted values still decodes.
 */
package com.jetbrains.codeWithMe.compat

import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.contextual

internal object SerializationModules {

    private val serializersModule: SerializersModule = SerializersModule {
        contextual(Address::class, Address.serializer())
        contextual(SessionState::class, SessionState.serializer())
        contextual(ErrorInfo::class, ErrorInfo.serializer())
        contextual(ModuleInfo::class, ModuleInfo.serializer())
        contextual(VersionInfo::class, VersionInfo.serializer())
        contextual(QueryRequest::class, QueryRequest.serializer())
        // Capability, ConnectionKind and QuerySerializer use hand-written serializer classes
        // instead of generated ones, so their wire form depends on those classes.
        contextual(Capability::class, CapabilitySerializer())
        contextual(ConnectionKind::class, ConnectionKindSerializer())
        contextual(QuerySerializer::class, QuerySerializerKSerializer())
        contextual(ConnectionInfo::class, ConnectionInfo.serializer())
        contextual(ExternalRef::class, ExternalRef.serializer())
        contextual(ResultInfo::class, ResultInfo.serializer())
        contextual(OpenInfo::class, OpenInfo.serializer())
        contextual(EventInfo::class, EventInfo.serializer())
        contextual(WindowState::class, WindowState.serializer())
        contextual(TargetInfo::class, TargetInfo.serializer())
        contextual(DistributionInfo::class, DistributionInfo.serializer())
        contextual(OptionInfo::class, OptionInfo.serializer())
        contextual(ActionState::class, ActionState.serializer())
        contextual(WorkspaceInfo::class, WorkspaceInfo.serializer())
        contextual(ProductCompatibility::class, ProductCompatibility.serializer())
        contextual(Product::class, Product.serializer())
        contextual(SettingsInfo::class, SettingsInfo.serializer())
        contextual(KeyInfo::class, KeyInfo.serializer())
        contextual(Options::class, Options.serializer())
        // UriSerializer is registered without a class argument, so the type it covers comes from
        // the serializer's own type parameter.
        contextual(UriSerializer)
        contextual(ConnectionParams::class, ConnectionParams.serializer())
        contextual(JoinInfo::class, JoinInfo.serializer())
        contextual(StreamState::class, StreamState.serializer())
    }

    val primaryJson: Json = Json {
        serializersModule = this@SerializationModules.serializersModule
        prettyPrint = false
        encodeDefaults = false
        isLenient = true
        ignoreUnknownKeys = true
        // Lets maps with non-primitive keys be encoded as arrays of alternating keys and values
        // instead of failing.
        allowStructuredMapKeys = true
    }

    val secondaryJson: Json = Json {
        serializersModule = this@SerializationModules.serializersModule
        encodeDefaults = true
        ignoreUnknownKeys = true
        isLenient = true
    }
}
