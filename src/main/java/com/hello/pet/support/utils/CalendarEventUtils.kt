/*
 * Keeps one local calendar, found or made by its account name, and writes events into it. addEvent
 * looks the calendar up with findCalendar, makes it with createCalendar when none exists, then
 * inserts the event and a reminder row tied to the new event's id. The event's link is stored as
 * its description, and hasEvent matches on that same field. Every cursor is closed by use, and a
 * failed lookup or insert gives FAIL instead of throwing.
 */
package com.hello.pet.support.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import com.hello.pet.support.entity.PetAddCalendarEventStatusEnum
import java.util.TimeZone

/**
 * Writes the pages' schedules to the device calendar, in the app's own local calendar (made on
 * first use), with a reminder.
 */
object CalendarEventUtils {

    /**
     * findCalendar matches on this name and createCalendar registers under it, so changing it
     * leaves a calendar made earlier unfound and creates a second one.
     */
    private const val ACCOUNT_NAME = "pet"

    private const val CALENDAR_NAME = "pet_calendar"

    /** Whether an event of that title and link at that time is already in the calendar. */
    fun hasEvent(context: Context, title: String, url: String?, startTime: Long, endTime: Long): Boolean {
        // A null url is stored as "" by addEvent and matched as "" here. Times must equal the
        // stored milliseconds exactly.
        context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            arrayOf(CalendarContract.Events._ID),
            "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DESCRIPTION} = ? AND " +
                "${CalendarContract.Events.DTSTART} = ? AND ${CalendarContract.Events.DTEND} = ?",
            arrayOf(title, url ?: "", startTime.toString(), endTime.toString()),
            null
        )?.use { return it.count > 0 }
        // Reached when the provider returns no cursor.
        return false
    }

    /** Adds the event and its reminder [previousMinutes] before the start. */
    fun addEvent(
        context: Context, title: String?, url: String?, startTime: Long, endTime: Long, previousMinutes: Int?
    ): PetAddCalendarEventStatusEnum {
        // The lookup runs first so that a calendar is made only once; if both calls give null,
        // nothing is written.
        val calendarId = findCalendar(context) ?: createCalendar(context) ?: return PetAddCalendarEventStatusEnum.FAIL
        val event = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title ?: "")
            put(CalendarContract.Events.DESCRIPTION, url ?: "")
            put(CalendarContract.Events.DTSTART, startTime)
            put(CalendarContract.Events.DTEND, endTime)
            put(CalendarContract.Events.HAS_ALARM, 1)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        // A failed insert returns before any reminder is written.
        val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event)
            ?: return PetAddCalendarEventStatusEnum.FAIL
        val reminder = ContentValues().apply {
            // The new event's id is the inserted uri's last segment: a uri ending in "/events/42"
            // gives 42.
            put(CalendarContract.Reminders.EVENT_ID, eventUri.lastPathSegment?.toLongOrNull())
            // A null lead time puts the alert at the start itself.
            put(CalendarContract.Reminders.MINUTES, previousMinutes ?: 0)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        // If this insert fails, the event stays in the calendar but FAIL is returned.
        context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
            ?: return PetAddCalendarEventStatusEnum.FAIL
        return PetAddCalendarEventStatusEnum.SUCCESS
    }

    private fun findCalendar(context: Context): Long? {
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.ACCOUNT_NAME} = ?",
            arrayOf(ACCOUNT_NAME),
            null
        )?.use { if (it.moveToFirst()) return it.getLong(0) }
        return null
    }

    private fun createCalendar(context: Context): Long? {
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // The provider accepts new calendars only from a sync adapter, so the uri carries that
        // flag plus the same account name and type as the values.
        val uri: Uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // The new calendar's id, null when the insert fails or its last segment is not a number.
        return context.contentResolver.insert(uri, values)?.lastPathSegment?.toLongOrNull()
    }
}
