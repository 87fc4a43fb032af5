/*
 * Compile-time constants for the anchor live screen: remote icon image addresses, each asking for
 * image quality 80 through its query string, and a fixed tip. The tip tells the user that other
 * pages can't be opened while a live broadcast is running.
 */
package com.hello.pet.livefeed.fragment.block.live.constants

class AnchorLiveResources {

    companion object {

        /** ico 全屏图标*/
        const val anchorFullWindowIconUrl = "https://res.petlive.example/resource/08210/RI33V_anchor_full_window_icon.png?x-oss-process=image/quality,q_80"

        /**
         * Icon for the anchor's living state. Like the other icons here, it is loaded from a
         * remote address, not from app resources.
         */
        const val anchorLivingIconUrl = "https://res.petlive.example/resource/08210/2EDMm_anchor_liveing_icon.png?x-oss-process=image/quality,q_80"

        /**  主播音频图标 */
        const val anchorAudioIconUrl = "https://res.petlive.example/resource/08210/D2yge_anchor_audio.png?x-oss-process=image/quality,q_80"

        /**  主播直播中小窗口的图标icon */
        const val smallWindowAudioIconUrl = "https://res.petlive.example/resource/08210/tzjY6_pet_small_window_audio_white.png?x-oss-process=image/quality,q_80"

        /** 直播页面提示名称为当前正在直播中，暂不支持进入其他页面哦 */
        const val liveInProgressTipText = "当前正在直播，暂不支持进入其他页面哦"

    }
}
