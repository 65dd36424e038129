/*
 * Lets code in the entities package name CommonCommand as COMMON_COMMAND.
 */
package com.brirotix.motorcycle.data.db.entities

typealias COMMON_COMMAND = com.brirotix.motorcycle.model.CommonCommand
