package com.brirotix.motorcycle.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by MapTemplateProto and its Builder, so callers can read either. Unset
 * strings read as empty, not null. Each Bytes getter builds a new UTF-8 ByteString per call, and
 * getSubDomains(index) throws for an index outside 0 to count minus one.
 */
public interface MapTemplateProtoOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string baseUrl = 1;</code>
     *
     * @return The baseUrl.
     */
    String getBaseUrl();

    /**
     * <code>string baseUrl = 1;</code>
     *
     * @return The bytes for baseUrl.
     */
    ByteString
    getBaseUrlBytes();

    /**
     * <code>string tileTemplate = 2;</code>
     *
     * @return The tileTemplate.
     */
    String getTileTemplate();

    /**
     * <code>string tileTemplate = 2;</code>
     *
     * @return The bytes for tileTemplate.
     */
    ByteString
    getTileTemplateBytes();

    /**
     * <code>repeated string subDomains = 3;</code>
     *
     * @return A list containing the subDomains.
     */
    List<String>
    getSubDomainsList();

    /**
     * <code>repeated string subDomains = 3;</code>
     *
     * @return The count of subDomains.
     */
    int getSubDomainsCount();

    /**
     * <code>repeated string subDomains = 3;</code>
     *
     * @param index The index of the element to return.
     * @return The subDomains at the given index.
     */
    String getSubDomains(int index);

    /**
     * <code>repeated string subDomains = 3;</code>
     *
     * @param index The index of the value to return.
     * @return The bytes of the subDomains at the given index.
     */
    ByteString
    getSubDomainsBytes(int index);
}
