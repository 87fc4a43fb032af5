package com.hello.pet.support.entity

/**
 * Outcome of writing one schedule to the calendar, as the page that asked is told it.
 */
enum class PetAddCalendarEventStatusEnum(val stateCode: Int, val eventStatusName: String) {
    SUCCESS(0, "添加成功"),
    SET_UP(1, "已添加"),
    FAIL(2, "添加失败"),
    NO_PERMISSION(3, "没有日历权限"),
    PARAMS_ERROR(4, "参数错误")
}
