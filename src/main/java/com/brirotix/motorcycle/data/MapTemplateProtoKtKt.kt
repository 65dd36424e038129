/*
 * Builds a new MapTemplateProto from an empty builder through the Dsl. Unset fields keep their
 * defaults, and subDomains starts empty.
 */
@file:JvmName("MapTemplateProtoKtKt")
@file:JvmMultifileClass

package com.brirotix.motorcycle.data

@kotlin.jvm.JvmName("-initializemapTemplateProto")
public inline fun mapTemplateProto(block: com.brirotix.motorcycle.data.MapTemplateProtoKt.Dsl.() -> kotlin.Unit): com.brirotix.motorcycle.data.MapTemplateProto =
  com.brirotix.motorcycle.data.MapTemplateProtoKt.Dsl._create(com.brirotix.motorcycle.data.MapTemplateProto.newBuilder()).apply { block() }._build()
