/*
 * Hosts an AniHolder-driven page inside a tab fragment and reacts to tab double-click broadcasts.
 * initView finds the container and at once builds and resumes an AniHolder from pageTab's
 * loadPageUrl; onDestroy pauses and destroys it. A local receiver, registered in onCreate and
 * unregistered in onDestroy, watches "doubleClickBroadcast". When the index extra equals
 * topTabPosition, it calls FindTabRegistrar.registerTabIfAllowed. pageTab is read only once, so it
 * must be set before the view is created.
 */
package com.cytavel.find

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.repo.response.Tab
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.find.tabs.FindTabRegistrar
import com.cytavel.pet.AniHolder
import com.cytavel.pet.model.AniCommandBuilder

class PetCommonMpaasFragment : BaseFragment(), IPetTabService {

  /**
   * Left at -1, this also matches a broadcast without an index extra, because getIntExtra then
   * returns -1.
   */
  var topTabPosition: Int = -1
  var pageTab: Tab? = null

  private var aniEngine: AniHolder? = null
  private var mImgContainer: FrameLayout? = null



  override fun getContentViewId(): Int = R.layout.pet_talent_show_fragment


  override fun initView(rootView: View, savedInstanceState: Bundle?) {
    mImgContainer = rootView.findViewById(R.id.imgContainer)
    this.loading()
  }

  private val mHandler = Handler(Looper.getMainLooper())
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // When the context is null, the receiver is not registered, and the unregister in onDestroy is
    // skipped the same way.
    val broadcastManager = context?.let { LocalBroadcastManager.getInstance(it) }
    val intentFilter = IntentFilter("doubleClickBroadcast")
    broadcastManager?.registerReceiver(broadcastReceiver, intentFilter)
  }

  private val broadcastReceiver: BroadcastReceiver =
      object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
          when (intent?.action) {
            "doubleClickBroadcast" -> {
              val index = intent?.getIntExtra("index", -1)
              if (index == topTabPosition) {
                FindTabRegistrar.registerTabIfAllowed(mActivity)
              }
            }
          }
        }
      }

  override fun onDestroy() {
    // The engine started in loading() is stopped and released with the page.
    aniEngine?.pause()
    aniEngine?.destroy()
    val broadcastManager = context?.let { LocalBroadcastManager.getInstance(it) }
    broadcastManager?.unregisterReceiver(broadcastReceiver)
    super.onDestroy()
  }

  private fun loading() {
    // If the container was not found, no engine is created, and the calls in onDestroy do nothing.
    mImgContainer?.let {
      val command =
        AniCommandBuilder()
          .uri(pageTab?.loadPageUrl.orEmpty())
          .viewContainer(it)
          .build(requireActivity())
      aniEngine = AniHolder(command)
      aniEngine?.resume()
    }
  }

  override fun registerTabName(): String {
    return ""
  }

  override fun registerIndex(): Int {
    // The fixed index and empty tab name are what this fragment reports when registered as a pet
    // tab.
    return 5
  }

  override fun registerFragment(): BaseFragment {
    return this
  }


}
