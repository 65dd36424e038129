/*
 * Builds a new MapInfoProto from an empty builder through the Dsl. Any field the block leaves
 * unset keeps its protobuf default.
 */
@file:JvmName("MapInfoProtoKtKt")
@file:JvmMultifileClass

package com.brirotix.motorcycle.data

@kotlin.jvm.JvmName("-initializemapInfoProto")
public inline fun mapInfoProto(block: com.brirotix.motorcycle.data.MapInfoProtoKt.Dsl.() -> kotlin.Unit): com.brirotix.motorcycle.data.MapInfoProto =
  com.brirotix.motorcycle.data.MapInfoProtoKt.Dsl._create(com.brirotix.motorcycle.data.MapInfoProto.newBuilder()).apply { block() }._build()
