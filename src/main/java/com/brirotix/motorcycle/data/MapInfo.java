/*
 * Registers no extensions with the given registry, and cannot be instantiated.
 */
package com.brirotix.motorcycle.data;

import com.google.protobuf.ExtensionRegistryLite;

public final class MapInfo {
    private MapInfo() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
