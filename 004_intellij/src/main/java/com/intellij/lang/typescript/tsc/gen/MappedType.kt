package com.intellij.lang.typescript.tsc.gen

/**
 * Represents a mapped type, such as `{ [K in keyof T]: U }` or `{ [K in keyof T]+?: U }`.
 * Mapped types are declared with an `in` keyword.
 *
 * ## TYPESCRIPT MANUAL
 *
 * ### Mapped types
 * When you don’t want to repeat yourself, sometimes a type needs to be based on another type.
 * A mapped type is a generic type which uses a union of PropertyKeys (frequently created via a keyof) to iterate through keys to create a type:
 *   ```typescript
 *   type OptionsFlags<Type> = {
 *     [Property in keyof Type]: boolean;
 *   };
 *   ```
 * In this example, `OptionsFlags` will take all the properties from the type Type and change their values to be a boolean.
 *   ```typescript
 *   type Features = {
 *     darkMode: () => void;
 *     newUserProfile: () => void;
 *   };
 *
 *   type FeatureOptions = OptionsFlags<Features>;
 *   ```
 * #### Mapping Modifiers
 * There are two additional modifiers that can be applied during mapping: readonly and ?, which respectively affect mutability and optionality.
 * You can remove or add these modifiers by prefixing with - or +. If you don’t add a prefix, then + is assumed.
 *   ```typescript
 *   // Removes 'readonly' attributes from a type's properties
 *   type CreateMutable<Type> = {
 *     -readonly [Property in keyof Type]: Type[Property];
 *   };
 *
 *   type LockedAccount = {
 *     readonly id: string;
 *     readonly name: string;
 *   };
 *
 *   type UnlockedAccount = CreateMutable<LockedAccount>;
 *   ```
 *   ```typescript
 *   // Removes 'optional' attributes from a type's properties
 *   type Concrete<Type> = {
 *     [Property in keyof Type]-?: Type[Property];
 *   };
 *
 *   type MaybeUser = {
 *     id: string;
 *     name?: string;
 *     age?: number;
 *   };
 *
 *   type User = Concrete<MaybeUser>;
 *   ```
 */
interface MappedType: AnonymousType {
    /**
     * The other members are nullable and may be absent, but declaration never is.
     */
    val declaration: Declaration;
    /** The type parameter corresponding to the constraint type in a mapped type. */
    val typeParameter: TypeParameter?;
    // The constraint type in a mapped type.
    val constraintType: Type?;
    /**
     * The remaining parts of the mapped type may each be null, so check before use.
     */
    val nameType: Type?;
    val templateType: Type?;
    /**
     * In the manual's examples, this is the type whose properties keep their readonly and optional
     * modifiers unless prefixed with - or +.
     */
    val modifiersType: Type?;
    val resolvedApparentType: Type?;
    val containsError: Boolean?;
}
