/*
 * Converts field by field, in both directions, between the protobuf map-info and map-template
 * messages and the MapInfo and MapTemplate models. The OSM and Google templates nested in map info
 * go through the template converters below.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.brirotix.motorcycle.data.MapInfoProto
import com.brirotix.motorcycle.data.MapTemplateProto

fun MapInfoProto.toMapInfo(): MapInfo = MapInfo(
    answerStatus = answerStatus,
    googleMapIsAvailable = googleMapIsAvailable,
    userLayerID = userLayerId,
    showTraffic = showTraffic,
    OSMMapTemplate = osmMapTemplate.toMapTemplate(),
    googleMapTemplate = googleMapTemplate.toMapTemplate()
)

fun MapTemplateProto.toMapTemplate(): MapTemplate = MapTemplate(
    BaseURL = baseUrl,
    TileTemplate = tileTemplate,
    SubDomains = subDomainsList
)

fun MapInfo.toProto(): MapInfoProto =
    MapInfoProto.newBuilder().setAnswerStatus(answerStatus)
        .setGoogleMapIsAvailable(googleMapIsAvailable)
        .setUserLayerId(userLayerID).setShowTraffic(showTraffic)
        .setOsmMapTemplate(OSMMapTemplate.toProto())
        .setGoogleMapTemplate(googleMapTemplate.toProto()).build()

/**
 * The builder starts empty, so the repeated field holds exactly the SubDomains entries, in list
 * order.
 */
fun MapTemplate.toProto(): MapTemplateProto =
    MapTemplateProto.newBuilder().setBaseUrl(BaseURL).setTileTemplate(TileTemplate)
        .addAllSubDomains(SubDomains).build()
