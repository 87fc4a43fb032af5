package com.cytavel.magiccube.v2.configs

/** The app's location as cards may ask for it. */
interface ILocationManager
