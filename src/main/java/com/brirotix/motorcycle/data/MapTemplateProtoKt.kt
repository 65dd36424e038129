/*
 * A Kotlin builder DSL for MapTemplateProto. Dsl wraps a MapTemplateProto.Builder: the two string
 * fields pass straight through to it, and the repeated subDomains field is exposed as a read-only
 * DslList. That list can only be changed through the extension operators declared inside Dsl,
 * which write to the builder. mapTemplateProto and copy create the Dsl through _create, run the
 * caller's block and call _build. copy therefore starts from the existing values, including the
 * existing subdomain list.
 */
@file:JvmName("MapTemplateProtoKtKt")
@file:JvmMultifileClass

package com.brirotix.motorcycle.data

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object MapTemplateProtoKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.brirotix.motorcycle.data.MapTemplateProto.Builder
  ) {
    /**
     * The internal factory behind mapTemplateProto and copy. PublishedApi makes it callable from
     * those public inline functions.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.brirotix.motorcycle.data.MapTemplateProto.Builder): Dsl = Dsl(builder)
    }

    /**
     * Runs after the caller's block and yields the message built from the builder's current state.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.brirotix.motorcycle.data.MapTemplateProto = _builder.build()

    /**
     * The string fields have no has method, so an unset value and a cleared one read the same.
     */
    public var baseUrl: kotlin.String
      @JvmName("getBaseUrl")
      get() = _builder.getBaseUrl()
      @JvmName("setBaseUrl")
      set(value) {
        _builder.setBaseUrl(value)
      }
    public fun clearBaseUrl() {
      _builder.clearBaseUrl()
    }

    public var tileTemplate: kotlin.String
      @JvmName("getTileTemplate")
      get() = _builder.getTileTemplate()
      @JvmName("setTileTemplate")
      set(value) {
        _builder.setTileTemplate(value)
      }
    public fun clearTileTemplate() {
      _builder.clearTileTemplate()
    }

    /**
     * A fresh wrapper over the builder's current list is made on each read. The list itself cannot
     * be modified, so all edits go through the extensions below.
     */
    public val subDomains: com.google.protobuf.kotlin.DslList<kotlin.String, SubDomainsProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getSubDomainsList()
      )
    /**
     * @param value The subDomains to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addSubDomains")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, SubDomainsProxy>.add(value: kotlin.String) {
      _builder.addSubDomains(value)
    }
    /**
     * @param value The subDomains to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignSubDomains")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, SubDomainsProxy>.plusAssign(value: kotlin.String) {
      // Makes subDomains += "a" behave the same as subDomains.add("a").
      add(value)
    }
    /**
     * @param values The subDomains to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllSubDomains")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, SubDomainsProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      // Appends every element in iteration order after the existing entries.
      _builder.addAllSubDomains(values)
    }
    /**
     * @param values The subDomains to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllSubDomains")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, SubDomainsProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      // Chosen over the single-value += by the argument's type, so adding a whole list appends
      // each of its elements.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The subDomains to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setSubDomains")
    public operator fun com.google.protobuf.kotlin.DslList<kotlin.String, SubDomainsProxy>.set(index: kotlin.Int, value: kotlin.String) {
      // Replaces an existing element only. With two subdomains, index 2 is out of range and
      // throws.
      _builder.setSubDomains(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearSubDomains")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, SubDomainsProxy>.clear() {
      // Empties the whole list rather than removing a single element.
      _builder.clearSubDomains()
    }
    /**
     * An uninstantiable, behaviorless type to represent the field in
     * generics.
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    public class SubDomainsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
/**
 * Because this starts from the source's builder, subDomains.add appends after the old entries.
 * Call subDomains.clear() first in the block to replace the list instead.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.brirotix.motorcycle.data.MapTemplateProto.copy(block: com.brirotix.motorcycle.data.MapTemplateProtoKt.Dsl.() -> kotlin.Unit): com.brirotix.motorcycle.data.MapTemplateProto =
  com.brirotix.motorcycle.data.MapTemplateProtoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
