package com.hello.pet.support.entity

/**
 * One schedule a page asks to put in the calendar: its title, the page it links to, its start and
 * end (milliseconds; -1 for a wrong value) and how many minutes before the start to remind.
 */
class PetScheduleModel {
    var title: String? = null
    var url: String? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var previousMinutes: Int? = null
}
