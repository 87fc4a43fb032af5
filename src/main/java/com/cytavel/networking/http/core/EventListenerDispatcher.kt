/*
 * Fans out each OkHttp call event, first to an optional global listener and then to the added
 * listeners in the order they were added. setEventListener replaces the global slot.
 * addEventListener and removeEventListener manage the list, and unregisterEventListener clears a
 * listener from both. Both stores may be changed from any thread while events are dispatched.
 */
package com.cytavel.networking.http.core

import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one EventListener that every client gets: hands each event on to the added listeners and
 * to the single global one.
 */
class EventListenerDispatcher : EventListener() {

  /**
   * Copy-on-write, so a listener added or removed during a dispatch does not disturb the iteration
   * in progress, because each event walks a snapshot.
   */
  private val listeners = CopyOnWriteArrayList<EventListener>()

  /**
   * Volatile, so a listener set on one thread is seen by the threads that dispatch events.
   */
  @Volatile
  private var globalListener: EventListener? = null

  fun addEventListener(listener: EventListener) {
    // addIfAbsent keeps the same listener from being added twice, so the list never delivers one
    // event to it twice.
    listeners.addIfAbsent(listener)
  }

  fun removeEventListener(listener: EventListener) {
    listeners.remove(listener)
  }

  /**
   * Removes the listener wherever it stands, the global slot included.
   */
  fun unregisterEventListener(listener: EventListener) {
    listeners.remove(listener)
    // The comparison is by identity, so only this exact instance empties the global slot.
    if (globalListener === listener) globalListener = null
  }

  fun setEventListener(listener: EventListener?) {
    // Null clears the global slot, and a new listener replaces the old one, which then stops
    // receiving events.
    globalListener = listener
  }

  private inline fun each(event: (EventListener) -> Unit) {
    // The global listener is told before the list. An exception from any listener propagates and
    // skips the listeners after it.
    globalListener?.let(event)
    listeners.forEach(event)
  }

  override fun callStart(call: Call) = each { it.callStart(call) }
  override fun dnsStart(call: Call, domainName: String) = each { it.dnsStart(call, domainName) }
  override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) =
      each { it.dnsEnd(call, domainName, inetAddressList) }
  override fun connectStart(call: Call, address: InetSocketAddress, proxy: Proxy) =
      each { it.connectStart(call, address, proxy) }
  override fun secureConnectStart(call: Call) = each { it.secureConnectStart(call) }
  override fun secureConnectEnd(call: Call, handshake: Handshake?) = each { it.secureConnectEnd(call, handshake) }
  override fun connectEnd(call: Call, address: InetSocketAddress, proxy: Proxy, protocol: Protocol?) =
      each { it.connectEnd(call, address, proxy, protocol) }
  override fun connectFailed(call: Call, address: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) =
      each { it.connectFailed(call, address, proxy, protocol, ioe) }
  override fun connectionAcquired(call: Call, connection: Connection) = each { it.connectionAcquired(call, connection) }
  override fun connectionReleased(call: Call, connection: Connection) = each { it.connectionReleased(call, connection) }
  override fun requestHeadersStart(call: Call) = each { it.requestHeadersStart(call) }
  override fun requestHeadersEnd(call: Call, request: Request) = each { it.requestHeadersEnd(call, request) }
  override fun requestBodyStart(call: Call) = each { it.requestBodyStart(call) }
  override fun requestBodyEnd(call: Call, byteCount: Long) = each { it.requestBodyEnd(call, byteCount) }
  override fun requestFailed(call: Call, ioe: IOException) = each { it.requestFailed(call, ioe) }
  override fun responseHeadersStart(call: Call) = each { it.responseHeadersStart(call) }
  override fun responseHeadersEnd(call: Call, response: Response) = each { it.responseHeadersEnd(call, response) }
  override fun responseBodyStart(call: Call) = each { it.responseBodyStart(call) }
  override fun responseBodyEnd(call: Call, byteCount: Long) = each { it.responseBodyEnd(call, byteCount) }
  override fun responseFailed(call: Call, ioe: IOException) = each { it.responseFailed(call, ioe) }
  override fun callEnd(call: Call) = each { it.callEnd(call) }
  override fun callFailed(call: Call, ioe: IOException) = each { it.callFailed(call, ioe) }
}
