/*
 * Read accessors shared by MapInfoProto and its Builder; the Builder forwards each call to the
 * message it wraps.
 */
package com.brirotix.motorcycle.data;

import com.google.protobuf.MessageLiteOrBuilder;

public interface MapInfoProtoOrBuilder extends
        MessageLiteOrBuilder {

    int getAnswerStatus();

    long getCachedAt();

    boolean getGoogleMapIsAvailable();

    MapTemplateProto getGoogleMapTemplate();

    MapTemplateProto getOsmMapTemplate();

    boolean getShowTraffic();

    int getUserLayerId();

    /**
     * Unset templates still read as default instances rather than null, so check presence here.
     */
    boolean hasGoogleMapTemplate();

    boolean hasOsmMapTemplate();
}
