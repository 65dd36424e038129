package com.brirotix.motorcycle.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class MapInfoProto extends
        GeneratedMessageLite<MapInfoProto, MapInfoProto.Builder> implements
        MapInfoProtoOrBuilder {
    public static final int ANSWER_STATUS_FIELD_NUMBER = 1;
    public static final int CACHED_AT_FIELD_NUMBER = 7;
    private static final MapInfoProto DEFAULT_INSTANCE;
    public static final int GOOGLE_MAP_IS_AVAILABLE_FIELD_NUMBER = 2;
    public static final int GOOGLE_MAP_TEMPLATE_FIELD_NUMBER = 6;
    public static final int OSM_MAP_TEMPLATE_FIELD_NUMBER = 5;
    private static volatile Parser<MapInfoProto> PARSER;
    public static final int SHOW_TRAFFIC_FIELD_NUMBER = 4;
    public static final int USER_LAYER_ID_FIELD_NUMBER = 3;
    private int answerStatus_;
    private int bitField0_;
    private long cachedAt_;
    private boolean googleMapIsAvailable_;
    private MapTemplateProto googleMapTemplate_;
    private MapTemplateProto osmMapTemplate_;
    private boolean showTraffic_;
    private int userLayerId_;

    static {
        MapInfoProto defaultInstance = new MapInfoProto();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(MapInfoProto.class, defaultInstance);
    }

    private MapInfoProto() {
    }

    // Static accessors through which the Builder mutates its wrapped instance.
    public static void clearAnswerStatusOf(MapInfoProto proto) {
        proto.clearAnswerStatus();
    }

    public static void clearCachedAtOf(MapInfoProto proto) {
        proto.clearCachedAt();
    }

    public static void clearGoogleMapIsAvailableOf(MapInfoProto proto) {
        proto.clearGoogleMapIsAvailable();
    }

    private void clearAnswerStatus() {
        this.answerStatus_ = 0;
    }

    private void clearCachedAt() {
        this.cachedAt_ = 0L;
    }

    private void clearGoogleMapIsAvailable() {
        this.googleMapIsAvailable_ = false;
    }

    private void clearGoogleMapTemplate() {
        this.googleMapTemplate_ = null;
        this.bitField0_ &= -3;
    }

    private void clearOsmMapTemplate() {
        this.osmMapTemplate_ = null;
        this.bitField0_ &= -2;
    }

    private void clearShowTraffic() {
        this.showTraffic_ = false;
    }

    private void clearUserLayerId() {
        this.userLayerId_ = 0;
    }

    public static void clearGoogleMapTemplateOf(MapInfoProto proto) {
        proto.clearGoogleMapTemplate();
    }

    public static void clearOsmMapTemplateOf(MapInfoProto proto) {
        proto.clearOsmMapTemplate();
    }

    public static void clearShowTrafficOf(MapInfoProto proto) {
        proto.clearShowTraffic();
    }

    public static void clearUserLayerIdOf(MapInfoProto proto) {
        proto.clearUserLayerId();
    }

    public static MapInfoProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void mergeGoogleMapTemplateOf(MapInfoProto proto, MapTemplateProto template) {
        proto.mergeGoogleMapTemplate(template);
    }

    public static void mergeOsmMapTemplateOf(MapInfoProto proto, MapTemplateProto template) {
        proto.mergeOsmMapTemplate(template);
    }

    public static void setAnswerStatusOf(MapInfoProto proto, int value) {
        proto.setAnswerStatus(value);
    }

    public static void setCachedAtOf(MapInfoProto proto, long value) {
        proto.setCachedAt(value);
    }

    public static void setGoogleMapIsAvailableOf(MapInfoProto proto, boolean value) {
        proto.setGoogleMapIsAvailable(value);
    }

    public static void setGoogleMapTemplateOf(MapInfoProto proto, MapTemplateProto template) {
        proto.setGoogleMapTemplate(template);
    }

    private void mergeGoogleMapTemplate(MapTemplateProto value) {
        value.getClass();
        MapTemplateProto current = this.googleMapTemplate_;
        if (current != null && current != MapTemplateProto.getDefaultInstance()) {
            this.googleMapTemplate_ = MapTemplateProto.newBuilder(this.googleMapTemplate_).mergeFrom(value).buildPartial();
        } else {
            this.googleMapTemplate_ = value;
        }

        this.bitField0_ |= 2;
    }

    private void mergeOsmMapTemplate(MapTemplateProto value) {
        value.getClass();
        MapTemplateProto current = this.osmMapTemplate_;
        if (current != null && current != MapTemplateProto.getDefaultInstance()) {
            this.osmMapTemplate_ = MapTemplateProto.newBuilder(this.osmMapTemplate_).mergeFrom(value).buildPartial();
        } else {
            this.osmMapTemplate_ = value;
        }

        this.bitField0_ |= 1;
    }

    public static void setOsmMapTemplateOf(MapInfoProto proto, MapTemplateProto template) {
        proto.setOsmMapTemplate(template);
    }

    public static MapInfoProto.Builder newBuilder() {
        return (MapInfoProto.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setShowTrafficOf(MapInfoProto proto, boolean value) {
        proto.setShowTraffic(value);
    }

    public static void setUserLayerIdOf(MapInfoProto proto, int value) {
        proto.setUserLayerId(value);
    }

    public static MapInfoProto parseDelimitedFrom(InputStream stream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
    }

    public static MapInfoProto parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
    }

    public static Parser<MapInfoProto> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static MapInfoProto getDefaultInstanceForBuilder() {
        return DEFAULT_INSTANCE;
    }

    private void setAnswerStatus(int value) {
        this.answerStatus_ = value;
    }

    private void setCachedAt(long value) {
        this.cachedAt_ = value;
    }

    private void setGoogleMapIsAvailable(boolean value) {
        this.googleMapIsAvailable_ = value;
    }

    private void setGoogleMapTemplate(MapTemplateProto value) {
        value.getClass();
        this.googleMapTemplate_ = value;
        this.bitField0_ |= 2;
    }

    private void setOsmMapTemplate(MapTemplateProto value) {
        value.getClass();
        this.osmMapTemplate_ = value;
        this.bitField0_ |= 1;
    }

    private void setShowTraffic(boolean value) {
        this.showTraffic_ = value;
    }

    private void setUserLayerId(int value) {
        this.userLayerId_ = value;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new MapInfoProto();
            case NEW_BUILDER:
                return new MapInfoProto.Builder(0);
            case BUILD_MESSAGE_INFO: {
                Object[] fields = new Object[]{"bitField0_", "answerStatus_", "googleMapIsAvailable_", "userLayerId_", "showTraffic_", "osmMapTemplate_", "googleMapTemplate_", "cachedAt_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0004\u0002\u0007\u0003\u0004\u0004\u0007\u0005\u1009\u0000\u0006\u1009\u0001\u0007\u0002", fields);
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (MapInfoProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getAnswerStatus() {
        return this.answerStatus_;
    }

    @Override
    public long getCachedAt() {
        return this.cachedAt_;
    }

    @Override
    public boolean getGoogleMapIsAvailable() {
        return this.googleMapIsAvailable_;
    }

    @Override
    public MapTemplateProto getGoogleMapTemplate() {
        MapTemplateProto template = this.googleMapTemplate_;
        if (template == null) {
            template = MapTemplateProto.getDefaultInstance();
        }

        return template;
    }

    @Override
    public MapTemplateProto getOsmMapTemplate() {
        MapTemplateProto template = this.osmMapTemplate_;
        if (template == null) {
            template = MapTemplateProto.getDefaultInstance();
        }

        return template;
    }

    @Override
    public boolean getShowTraffic() {
        return this.showTraffic_;
    }

    @Override
    public int getUserLayerId() {
        return this.userLayerId_;
    }

    @Override
    public boolean hasGoogleMapTemplate() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override
    public boolean hasOsmMapTemplate() {
        return (this.bitField0_ & 1) != 0;
    }

    public static MapInfoProto.Builder newBuilder(MapInfoProto proto) {
        return (MapInfoProto.Builder) DEFAULT_INSTANCE.createBuilder(proto);
    }

    public static MapInfoProto parseDelimitedFrom(InputStream stream, ExtensionRegistryLite registry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, registry);
    }

    public static MapInfoProto parseFrom(ByteBuffer buffer, ExtensionRegistryLite registry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, registry);
    }

    public static MapInfoProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MapInfoProto parseFrom(ByteString data, ExtensionRegistryLite registry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    public static MapInfoProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MapInfoProto parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    public static MapInfoProto parseFrom(InputStream stream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
    }

    public static MapInfoProto parseFrom(InputStream stream, ExtensionRegistryLite registry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
    }

    public static MapInfoProto parseFrom(CodedInputStream stream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
    }

    public static MapInfoProto parseFrom(CodedInputStream stream, ExtensionRegistryLite registry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<MapInfoProto, MapInfoProto.Builder> implements
            MapInfoProtoOrBuilder {
        public Builder(int ignored) {
            this();
        }

        @Override
        public int getAnswerStatus() {
            return this.instance.getAnswerStatus();
        }

        @Override
        public long getCachedAt() {
            return this.instance.getCachedAt();
        }

        @Override
        public boolean getGoogleMapIsAvailable() {
            return this.instance.getGoogleMapIsAvailable();
        }

        @Override
        public MapTemplateProto getGoogleMapTemplate() {
            return this.instance.getGoogleMapTemplate();
        }

        @Override
        public MapTemplateProto getOsmMapTemplate() {
            return this.instance.getOsmMapTemplate();
        }

        @Override
        public boolean getShowTraffic() {
            return this.instance.getShowTraffic();
        }

        @Override
        public int getUserLayerId() {
            return this.instance.getUserLayerId();
        }

        @Override
        public boolean hasGoogleMapTemplate() {
            return this.instance.hasGoogleMapTemplate();
        }

        @Override
        public boolean hasOsmMapTemplate() {
            return this.instance.hasOsmMapTemplate();
        }

        public MapInfoProto.Builder clearAnswerStatus() {
            this.copyOnWrite();
            MapInfoProto.clearAnswerStatusOf(this.instance);
            return this;
        }

        public MapInfoProto.Builder clearCachedAt() {
            this.copyOnWrite();
            MapInfoProto.clearCachedAtOf(this.instance);
            return this;
        }

        public MapInfoProto.Builder clearGoogleMapIsAvailable() {
            this.copyOnWrite();
            MapInfoProto.clearGoogleMapIsAvailableOf(this.instance);
            return this;
        }

        public MapInfoProto.Builder clearGoogleMapTemplate() {
            this.copyOnWrite();
            MapInfoProto.clearGoogleMapTemplateOf(this.instance);
            return this;
        }

        public MapInfoProto.Builder clearOsmMapTemplate() {
            this.copyOnWrite();
            MapInfoProto.clearOsmMapTemplateOf(this.instance);
            return this;
        }

        public MapInfoProto.Builder clearShowTraffic() {
            this.copyOnWrite();
            MapInfoProto.clearShowTrafficOf(this.instance);
            return this;
        }

        public MapInfoProto.Builder clearUserLayerId() {
            this.copyOnWrite();
            MapInfoProto.clearUserLayerIdOf(this.instance);
            return this;
        }

        public MapInfoProto.Builder mergeGoogleMapTemplate(MapTemplateProto value) {
            this.copyOnWrite();
            MapInfoProto.mergeGoogleMapTemplateOf(this.instance, value);
            return this;
        }

        public MapInfoProto.Builder mergeOsmMapTemplate(MapTemplateProto value) {
            this.copyOnWrite();
            MapInfoProto.mergeOsmMapTemplateOf(this.instance, value);
            return this;
        }

        public MapInfoProto.Builder setAnswerStatus(int value) {
            this.copyOnWrite();
            MapInfoProto.setAnswerStatusOf(this.instance, value);
            return this;
        }

        public MapInfoProto.Builder setCachedAt(long value) {
            this.copyOnWrite();
            MapInfoProto.setCachedAtOf(this.instance, value);
            return this;
        }

        public MapInfoProto.Builder setGoogleMapIsAvailable(boolean value) {
            this.copyOnWrite();
            MapInfoProto.setGoogleMapIsAvailableOf(this.instance, value);
            return this;
        }

        public MapInfoProto.Builder setGoogleMapTemplate(MapTemplateProto value) {
            this.copyOnWrite();
            MapInfoProto.setGoogleMapTemplateOf(this.instance, value);
            return this;
        }

        public MapInfoProto.Builder setGoogleMapTemplate(MapTemplateProto.Builder builder) {
            this.copyOnWrite();
            MapInfoProto.setGoogleMapTemplateOf(this.instance, builder.build());
            return this;
        }

        public MapInfoProto.Builder setOsmMapTemplate(MapTemplateProto value) {
            this.copyOnWrite();
            MapInfoProto.setOsmMapTemplateOf(this.instance, value);
            return this;
        }

        public MapInfoProto.Builder setOsmMapTemplate(MapTemplateProto.Builder builder) {
            this.copyOnWrite();
            MapInfoProto.setOsmMapTemplateOf(this.instance, builder.build());
            return this;
        }

        public MapInfoProto.Builder setShowTraffic(boolean value) {
            this.copyOnWrite();
            MapInfoProto.setShowTrafficOf(this.instance, value);
            return this;
        }

        public MapInfoProto.Builder setUserLayerId(int userLayerId) {
            this.copyOnWrite();
            MapInfoProto.setUserLayerIdOf(this.instance, userLayerId);
            return this;
        }

        private Builder() {
            super(MapInfoProto.getDefaultInstanceForBuilder());
        }
    }
}
