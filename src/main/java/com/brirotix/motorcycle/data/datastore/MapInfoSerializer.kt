/*
 * Converts MapInfoProto messages to and from protobuf binary for a Jetpack DataStore, which falls
 * back to the message's default instance when nothing has been stored yet.
 */
package com.brirotix.motorcycle.data.datastore

import androidx.datastore.core.Serializer
import com.brirotix.motorcycle.data.MapInfoProto
import java.io.InputStream
import java.io.OutputStream

object MapInfoSerializer: Serializer<MapInfoProto> {
    override val defaultValue: MapInfoProto
        get() = MapInfoProto.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): MapInfoProto {
        return MapInfoProto.parseFrom(input)
    }

    override suspend fun writeTo(t: MapInfoProto, output: OutputStream) {
        t.writeTo(output)
    }
}
