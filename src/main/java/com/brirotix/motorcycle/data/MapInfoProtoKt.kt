/*
 * A Kotlin builder DSL for MapInfoProto. Dsl wraps a MapInfoProto.Builder and exposes each field
 * as a property whose getter and setter go straight to that builder, along with clear and has
 * helpers. Callers never construct Dsl themselves: mapInfoProto and the copy extension obtain one
 * through _create, run the caller's block on it, then call _build to produce the immutable
 * message. The two nested MapTemplateProto fields also get OrNull accessors that return null when
 * the field is unset, instead of a default instance. This file shares the MapInfoProtoKtKt JVM
 * class with mapInfoProto.
 */
@file:JvmName("MapInfoProtoKtKt")
@file:JvmMultifileClass

package com.brirotix.motorcycle.data

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object MapInfoProtoKt {
  /**
   * Each Dsl is bound to one builder. A value set in a block is visible to later reads in the same
   * block because every property reads the builder.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.brirotix.motorcycle.data.MapInfoProto.Builder
  ) {
    public companion object {
      /**
       * _create is the only way to obtain a Dsl. PublishedApi lets the public inline functions
       * mapInfoProto and copy call it although it is internal.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.brirotix.motorcycle.data.MapInfoProto.Builder): Dsl = Dsl(builder)
    }

    /**
     * Called once after the block has run; it turns the builder's current state into the message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.brirotix.motorcycle.data.MapInfoProto = _builder.build()

    /**
     * The scalar fields here have no has method, so a cleared field reads the same as one set to 0
     * or false.
     */
    public var cachedAt: kotlin.Long
      @JvmName("getCachedAt")
      get() = _builder.getCachedAt()
      @JvmName("setCachedAt")
      set(value) {
        _builder.setCachedAt(value)
      }
    public fun clearCachedAt() {
      _builder.clearCachedAt()
    }

    public var userLayerId: kotlin.Int
      @JvmName("getUserLayerId")
      get() = _builder.getUserLayerId()
      @JvmName("setUserLayerId")
      set(value) {
        _builder.setUserLayerId(value)
      }
    public fun clearUserLayerId() {
      _builder.clearUserLayerId()
    }

    public var answerStatus: kotlin.Int
      @JvmName("getAnswerStatus")
      get() = _builder.getAnswerStatus()
      @JvmName("setAnswerStatus")
      set(value) {
        _builder.setAnswerStatus(value)
      }
    public fun clearAnswerStatus() {
      _builder.clearAnswerStatus()
    }

    public var googleMapIsAvailable: kotlin.Boolean
      @JvmName("getGoogleMapIsAvailable")
      get() = _builder.getGoogleMapIsAvailable()
      @JvmName("setGoogleMapIsAvailable")
      set(value) {
        _builder.setGoogleMapIsAvailable(value)
      }
    public fun clearGoogleMapIsAvailable() {
      _builder.clearGoogleMapIsAvailable()
    }

    public var showTraffic: kotlin.Boolean
      @JvmName("getShowTraffic")
      get() = _builder.getShowTraffic()
      @JvmName("setShowTraffic")
      set(value) {
        _builder.setShowTraffic(value)
      }
    public fun clearShowTraffic() {
      _builder.clearShowTraffic()
    }

    /**
     * Reading an unset message field returns a default instance, not null. Use
     * hasGoogleMapTemplate or googleMapTemplateOrNull to tell the two apart.
     */
    public var googleMapTemplate: com.brirotix.motorcycle.data.MapTemplateProto
      @JvmName("getGoogleMapTemplate")
      get() = _builder.getGoogleMapTemplate()
      @JvmName("setGoogleMapTemplate")
      set(value) {
        _builder.setGoogleMapTemplate(value)
      }
    public fun clearGoogleMapTemplate() {
      _builder.clearGoogleMapTemplate()
    }
    /**
     * @return Whether the googleMapTemplate field is set.
     */
    public fun hasGoogleMapTemplate(): kotlin.Boolean {
      return _builder.hasGoogleMapTemplate()
    }
    /**
     * Resolves through the top-level MapInfoProtoOrBuilder extension at the end of this file,
     * applied to the wrapped builder, and is reachable only inside a Dsl block.
     */
    public val com.brirotix.motorcycle.data.MapInfoProtoKt.Dsl.googleMapTemplateOrNull: com.brirotix.motorcycle.data.MapTemplateProto?
      get() = _builder.googleMapTemplateOrNull

    /**
     * Same rules as googleMapTemplate: unset reads as a default instance, and hasOsmMapTemplate
     * separates that case.
     */
    public var osmMapTemplate: com.brirotix.motorcycle.data.MapTemplateProto
      @JvmName("getOsmMapTemplate")
      get() = _builder.getOsmMapTemplate()
      @JvmName("setOsmMapTemplate")
      set(value) {
        _builder.setOsmMapTemplate(value)
      }
    public fun clearOsmMapTemplate() {
      _builder.clearOsmMapTemplate()
    }
    /**
     * @return Whether the osmMapTemplate field is set.
     */
    public fun hasOsmMapTemplate(): kotlin.Boolean {
      return _builder.hasOsmMapTemplate()
    }
    public val com.brirotix.motorcycle.data.MapInfoProtoKt.Dsl.osmMapTemplateOrNull: com.brirotix.motorcycle.data.MapTemplateProto?
      get() = _builder.osmMapTemplateOrNull
  }
}
/**
 * Example: info.copy { showTraffic = true } returns a message equal to info except for
 * showTraffic. The block edits a builder made by toBuilder, so info itself stays unchanged.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.brirotix.motorcycle.data.MapInfoProto.copy(block: com.brirotix.motorcycle.data.MapInfoProtoKt.Dsl.() -> kotlin.Unit): com.brirotix.motorcycle.data.MapInfoProto =
  com.brirotix.motorcycle.data.MapInfoProtoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Works on both messages and builders, since both implement MapInfoProtoOrBuilder.
 */
public val com.brirotix.motorcycle.data.MapInfoProtoOrBuilder.googleMapTemplateOrNull: com.brirotix.motorcycle.data.MapTemplateProto?
  get() = if (hasGoogleMapTemplate()) getGoogleMapTemplate() else null
public val com.brirotix.motorcycle.data.MapInfoProtoOrBuilder.osmMapTemplateOrNull: com.brirotix.motorcycle.data.MapTemplateProto?
  get() = if (hasOsmMapTemplate()) getOsmMapTemplate() else null
