package com.brirotix.motorcycle.database

/**
 * File name of the database. A new value points at a different, initially empty file.
 */
const val DATABASE_NAME = "Wizer_Database"
