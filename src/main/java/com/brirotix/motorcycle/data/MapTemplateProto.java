package com.brirotix.motorcycle.data;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class MapTemplateProto extends
        GeneratedMessageLite<MapTemplateProto, MapTemplateProto.Builder> implements
        MapTemplateProtoOrBuilder {
    private MapTemplateProto() {
        this.baseUrl_ = "";
        this.tileTemplate_ = "";
        this.subDomains_ = emptyProtobufList();
    }

    public static final int BASE_URL_FIELD_NUMBER = 1;
    private String baseUrl_;

    /**
     * <code>string baseUrl = 1;</code>
     *
     * @return The baseUrl.
     */
    @Override
    public String getBaseUrl() {
        return baseUrl_;
    }

    /**
     * <code>string baseUrl = 1;</code>
     *
     * @return The bytes for baseUrl.
     */
    @Override
    public ByteString
    getBaseUrlBytes() {
        return ByteString.copyFromUtf8(baseUrl_);
    }

    /**
     * <code>string baseUrl = 1;</code>
     *
     * @param value The baseUrl to set.
     */
    private void setBaseUrl(
            String value) {
        // Rejects null with a NullPointerException
        value.getClass();

        baseUrl_ = value;
    }

    /**
     * <code>string baseUrl = 1;</code>
     */
    private void clearBaseUrl() {

        baseUrl_ = getDefaultInstance().getBaseUrl();
    }

    /**
     * <code>string baseUrl = 1;</code>
     *
     * @param value The bytes for baseUrl to set.
     */
    private void setBaseUrlBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        baseUrl_ = value.toStringUtf8();

    }

    public static final int TILE_TEMPLATE_FIELD_NUMBER = 2;
    private String tileTemplate_;

    /**
     * <code>string tileTemplate = 2;</code>
     *
     * @return The tileTemplate.
     */
    @Override
    public String getTileTemplate() {
        return tileTemplate_;
    }

    /**
     * <code>string tileTemplate = 2;</code>
     *
     * @return The bytes for tileTemplate.
     */
    @Override
    public ByteString
    getTileTemplateBytes() {
        return ByteString.copyFromUtf8(tileTemplate_);
    }

    /**
     * <code>string tileTemplate = 2;</code>
     *
     * @param value The tileTemplate to set.
     */
    private void setTileTemplate(
            String value) {
        value.getClass();

        tileTemplate_ = value;
    }

    /**
     * <code>string tileTemplate = 2;</code>
     */
    private void clearTileTemplate() {

        tileTemplate_ = getDefaultInstance().getTileTemplate();
    }

    /**
     * <code>string tileTemplate = 2;</code>
     *
     * @param value The bytes for tileTemplate to set.
     */
    private void setTileTemplateBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        tileTemplate_ = value.toStringUtf8();

    }

    public static final int SUB_DOMAINS_FIELD_NUMBER = 3;
    private Internal.ProtobufList<String> subDomains_;

    /**
     * <code>repeated string subDomains = 3;</code>
     *
     * @return A list containing the subDomains.
     */
    @Override
    public List<String>
    getSubDomainsList() {
        return subDomains_;
    }

    /**
     * <code>repeated string subDomains = 3;</code>
     *
     * @return The count of subDomains.
     */
    @Override
    public int getSubDomainsCount() {
        return subDomains_.size();
    }

    /**
     * <code>repeated string subDomains = 3;</code>
     *
     * @param index The index of the element to return.
     * @return The subDomains at the given index.
     */
    @Override
    public String getSubDomains(int index) {
        return subDomains_.get(index);
    }

    /**
     * <code>repeated string subDomains = 3;</code>
     *
     * @param index The index of the value to return.
     * @return The bytes of the subDomains at the given index.
     */
    @Override
    public ByteString
    getSubDomainsBytes(int index) {
        return ByteString.copyFromUtf8(
                subDomains_.get(index));
    }

    private void ensureSubDomainsIsMutable() {
        Internal.ProtobufList<String> tmp = subDomains_;
        if (!tmp.isModifiable()) {
            subDomains_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated string subDomains = 3;</code>
     *
     * @param index The index to set the value at.
     * @param value The subDomains to set.
     */
    private void setSubDomains(
            int index, String value) {
        value.getClass();
        ensureSubDomainsIsMutable();
        subDomains_.set(index, value);
    }

    /**
     * <code>repeated string subDomains = 3;</code>
     *
     * @param value The subDomains to add.
     */
    private void addSubDomains(
            String value) {
        value.getClass();
        ensureSubDomainsIsMutable();
        subDomains_.add(value);
    }

    /**
     * <code>repeated string subDomains = 3;</code>
     *
     * @param values The subDomains to add.
     */
    private void addAllSubDomains(
            Iterable<String> values) {
        ensureSubDomainsIsMutable();
        AbstractMessageLite.addAll(
                values, subDomains_);
    }

    /**
     * <code>repeated string subDomains = 3;</code>
     */
    private void clearSubDomains() {
        subDomains_ = emptyProtobufList();
    }

    /**
     * <code>repeated string subDomains = 3;</code>
     *
     * @param value The bytes of the subDomains to add.
     */
    private void addSubDomainsBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        ensureSubDomainsIsMutable();
        subDomains_.add(value.toStringUtf8());
    }

    public static MapTemplateProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MapTemplateProto> PARSER;

    public static MapTemplateProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    MapTemplateProto, Builder>
            implements
            MapTemplateProtoOrBuilder {
        // Construct using MapTemplateProto.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string baseUrl = 1;</code>
         *
         * @return The baseUrl.
         */
        @Override
        public String getBaseUrl() {
            return instance.getBaseUrl();
        }

        /**
         * <code>string baseUrl = 1;</code>
         *
         * @return The bytes for baseUrl.
         */
        @Override
        public ByteString
        getBaseUrlBytes() {
            return instance.getBaseUrlBytes();
        }

        /**
         * <code>string baseUrl = 1;</code>
         *
         * @param value The baseUrl to set.
         * @return This builder for chaining.
         */
        public Builder setBaseUrl(
                String value) {
            copyOnWrite();
            instance.setBaseUrl(value);
            return this;
        }

        /**
         * <code>string baseUrl = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearBaseUrl() {
            copyOnWrite();
            instance.clearBaseUrl();
            return this;
        }

        /**
         * <code>string baseUrl = 1;</code>
         *
         * @param value The bytes for baseUrl to set.
         * @return This builder for chaining.
         */
        public Builder setBaseUrlBytes(
                ByteString value) {
            copyOnWrite();
            instance.setBaseUrlBytes(value);
            return this;
        }

        /**
         * <code>string tileTemplate = 2;</code>
         *
         * @return The tileTemplate.
         */
        @Override
        public String getTileTemplate() {
            return instance.getTileTemplate();
        }

        /**
         * <code>string tileTemplate = 2;</code>
         *
         * @return The bytes for tileTemplate.
         */
        @Override
        public ByteString
        getTileTemplateBytes() {
            return instance.getTileTemplateBytes();
        }

        /**
         * <code>string tileTemplate = 2;</code>
         *
         * @param value The tileTemplate to set.
         * @return This builder for chaining.
         */
        public Builder setTileTemplate(
                String value) {
            copyOnWrite();
            instance.setTileTemplate(value);
            return this;
        }

        /**
         * <code>string tileTemplate = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearTileTemplate() {
            copyOnWrite();
            instance.clearTileTemplate();
            return this;
        }

        /**
         * <code>string tileTemplate = 2;</code>
         *
         * @param value The bytes for tileTemplate to set.
         * @return This builder for chaining.
         */
        public Builder setTileTemplateBytes(
                ByteString value) {
            copyOnWrite();
            instance.setTileTemplateBytes(value);
            return this;
        }

        /**
         * <code>repeated string subDomains = 3;</code>
         *
         * @return A list containing the subDomains.
         */
        @Override
        public List<String>
        getSubDomainsList() {
            return Collections.unmodifiableList(
                    instance.getSubDomainsList());
        }

        /**
         * <code>repeated string subDomains = 3;</code>
         *
         * @return The count of subDomains.
         */
        @Override
        public int getSubDomainsCount() {
            return instance.getSubDomainsCount();
        }

        /**
         * <code>repeated string subDomains = 3;</code>
         *
         * @param index The index of the element to return.
         * @return The subDomains at the given index.
         */
        @Override
        public String getSubDomains(int index) {
            return instance.getSubDomains(index);
        }

        /**
         * <code>repeated string subDomains = 3;</code>
         *
         * @param index The index of the value to return.
         * @return The bytes of the subDomains at the given index.
         */
        @Override
        public ByteString
        getSubDomainsBytes(int index) {
            return instance.getSubDomainsBytes(index);
        }

        /**
         * <code>repeated string subDomains = 3;</code>
         *
         * @param index The index to set the value at.
         * @param value The subDomains to set.
         * @return This builder for chaining.
         */
        public Builder setSubDomains(
                int index, String value) {
            copyOnWrite();
            instance.setSubDomains(index, value);
            return this;
        }

        /**
         * <code>repeated string subDomains = 3;</code>
         *
         * @param value The subDomains to add.
         * @return This builder for chaining.
         */
        public Builder addSubDomains(
                String value) {
            copyOnWrite();
            instance.addSubDomains(value);
            return this;
        }

        /**
         * <code>repeated string subDomains = 3;</code>
         *
         * @param values The subDomains to add.
         * @return This builder for chaining.
         */
        public Builder addAllSubDomains(
                Iterable<String> values) {
            copyOnWrite();
            instance.addAllSubDomains(values);
            return this;
        }

        /**
         * <code>repeated string subDomains = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearSubDomains() {
            copyOnWrite();
            instance.clearSubDomains();
            return this;
        }

        /**
         * <code>repeated string subDomains = 3;</code>
         *
         * @param value The bytes of the subDomains to add.
         * @return This builder for chaining.
         */
        public Builder addSubDomainsBytes(
                ByteString value) {
            copyOnWrite();
            instance.addSubDomainsBytes(value);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new MapTemplateProto();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new java.lang.Object[]{
                        "baseUrl_",
                        "tileTemplate_",
                        "subDomains_",
                };
                String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0208\u0002" +
                                "\u0208\u0003\u021a";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<MapTemplateProto> parser = PARSER;
                if (parser == null) {
                    synchronized (MapTemplateProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER =
                                    parser =
                                            new DefaultInstanceBasedParser<MapTemplateProto>(
                                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final MapTemplateProto DEFAULT_INSTANCE;

    static {
        MapTemplateProto defaultInstance = new MapTemplateProto();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                MapTemplateProto.class, defaultInstance);
    }

    public static Builder newBuilder(MapTemplateProto prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static MapTemplateProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MapTemplateProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MapTemplateProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MapTemplateProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MapTemplateProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MapTemplateProto parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MapTemplateProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MapTemplateProto parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MapTemplateProto parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static MapTemplateProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MapTemplateProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<MapTemplateProto> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
