/*
 * Lists five widget background variants, each paired with a lowercase string identifier in a
 * mutable property.
 */
package com.hello.pet.support.constants

enum class EcWidgetBgEnum(var background: String) {
    BACKGROUND_DAYTIME("background_daytime"),
    BACKGROUND_NIGHTTIME("background_nighttime"),
    BACKGROUND_LATE_NIGHT("background_late_night"),
    BACKGROUND_SIGN("background_sign"),
    BACKGROUND_MEAL_TIME("background_meal_time"),
}
