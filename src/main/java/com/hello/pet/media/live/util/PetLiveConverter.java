/*
 * Translates between the Tencent live SDK types in V2TXLiveDef and this module's PetMediaLiveDef
 * types. It also holds the preference name and key that PetLivePlayerConfig reads for the
 * safe-close flag. Each method builds a new value or picks an enum constant, and none keeps state.
 * Pixel format and buffer type are mapped in both directions, while statistics and textures go
 * only from Tencent to pet.
 */
package com.hello.pet.media.live.util;

import com.hello.pet.media.live.PetMediaLiveDef;
import com.tencent.live2.V2TXLiveDef;

public class PetLiveConverter {

    /**
     * PetLivePlayerConfig reads the safe-close flag from this preference file under
     * SAFE_CLOSE_KEY; changing either string changes which stored entry is read.
     */
    public static final String SHARE_INFO_SP_NAME = "sp_miaowa_shareinfo";
    public static final String SAFE_CLOSE_KEY = "PET_HELLO_PLAYER_SAFE_CLOSE";

    /**
     * Returns a fresh object on every call, copied field for field with no scaling; a null
     * argument throws NullPointerException.
     */
    public static PetMediaLiveDef.PetLiveStatistics convertStatistics(V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
        PetMediaLiveDef.PetLiveStatistics petLiveStatistics = new PetMediaLiveDef.PetLiveStatistics();
        petLiveStatistics.appCpu = statistics.appCpu;          // 当前 App 的 CPU 使用率
        petLiveStatistics.systemCpu = statistics.systemCpu;       // 当前系统的 CPU 使用率
        petLiveStatistics.width = statistics.width;           // 视频宽度
        petLiveStatistics.height = statistics.height;          // 视频高度
        petLiveStatistics.fps = statistics.fps;             // 帧率
        petLiveStatistics.videoBitrate = statistics.videoBitrate;    // 视频码率
        petLiveStatistics.audioBitrate = statistics.audioBitrate;    // 音频码率
        petLiveStatistics.audioPacketLoss = statistics.audioPacketLoss;  // 音频丢包率。
        petLiveStatistics.videoPacketLoss = statistics.videoPacketLoss;  // 视频丢包率。
        petLiveStatistics.jitterBufferDelay = statistics.jitterBufferDelay;    // 音视频同步之后的回放延时
        petLiveStatistics.audioTotalBlockTime = statistics.audioTotalBlockTime;  // 音频渲染块的总时间
        petLiveStatistics.audioBlockRate = statistics.audioBlockRate;   // 音频渲染块的时间占播放时间的百分比
        petLiveStatistics.videoTotalBlockTime = statistics.videoTotalBlockTime;  // 视频渲染块的总时间
        petLiveStatistics.videoBlockRate = statistics.videoBlockRate;   // 视频渲染块的时间占播放时间的百分比
        petLiveStatistics.rtt = statistics.rtt;             // 往返时间，和服务器之间的网络延时
        return petLiveStatistics;
    }

    /**
     * Only I420 and Texture2D have counterparts; every other Tencent format becomes
     * PetLivePixelFormatUnknown. A null format also becomes PetLivePixelFormatUnknown, because the
     * == comparisons on enum constants let it fall through without throwing.
     */
    public static PetMediaLiveDef.PetLivePixelFormat convertPixelFormat(V2TXLiveDef.V2TXLivePixelFormat format) {
        PetMediaLiveDef.PetLivePixelFormat petLivePixelFormat = PetMediaLiveDef.PetLivePixelFormat.PetLivePixelFormatUnknown;
        if (format == V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatI420) {
            petLivePixelFormat = PetMediaLiveDef.PetLivePixelFormat.PetLivePixelFormatI420;
        } else if (format == V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D) {
            petLivePixelFormat = PetMediaLiveDef.PetLivePixelFormat.PetLivePixelFormatTexture2D;
        }
        return petLivePixelFormat;
    }

    /**
     * ByteBuffer, ByteArray and Texture map to their pet counterparts, and anything else, null
     * included, gives PetLiveBufferTypeUnknown. For example, a ByteArray type converted here and
     * back through pet2v2BufferType returns the same Tencent constant.
     */
    public static PetMediaLiveDef.PetLiveBufferType v2ToPetBufferType(V2TXLiveDef.V2TXLiveBufferType type) {
        PetMediaLiveDef.PetLiveBufferType petBufferType = PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeUnknown;
        if (type == V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeByteBuffer) {
            petBufferType = PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeByteBuffer;
        } else if (type == V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeByteArray) {
            petBufferType = PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeByteArray;
        } else if (type == V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture) {
            petBufferType = PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeTexture;
        }
        return petBufferType;
    }

    /**
     * Copies the texture id and both EGL context references, so the contexts are shared with the
     * Tencent texture rather than duplicated. A null texture throws NullPointerException.
     */
    public static PetMediaLiveDef.PetLiveTexture texture2petTexture(V2TXLiveDef.V2TXLiveTexture texture) {
        PetMediaLiveDef.PetLiveTexture petLiveTexture = new PetMediaLiveDef.PetLiveTexture();
        petLiveTexture.textureId = texture.textureId;
        petLiveTexture.eglContext10 = texture.eglContext10;
        petLiveTexture.eglContext14 = texture.eglContext14;
        return petLiveTexture;
    }

    /**
     * The inverse of convertPixelFormat for the two known formats; PetLivePixelFormatUnknown or
     * null yields the Tencent Unknown constant, so Unknown round-trips to Unknown.
     */
    public static V2TXLiveDef.V2TXLivePixelFormat pet2v2PixelFormat(PetMediaLiveDef.PetLivePixelFormat format) {
        V2TXLiveDef.V2TXLivePixelFormat v2TXLivePixelFormat = V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatUnknown;
        if (format == PetMediaLiveDef.PetLivePixelFormat.PetLivePixelFormatI420) {
            v2TXLivePixelFormat = V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatI420;
        } else if (format == PetMediaLiveDef.PetLivePixelFormat.PetLivePixelFormatTexture2D) {
            v2TXLivePixelFormat = V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D;
        }
        return v2TXLivePixelFormat;
    }

    /**
     * The inverse of v2ToPetBufferType; any unmapped value, null included, gives
     * V2TXLiveBufferTypeUnknown.
     */
    public static V2TXLiveDef.V2TXLiveBufferType pet2v2BufferType(PetMediaLiveDef.PetLiveBufferType type) {
        V2TXLiveDef.V2TXLiveBufferType v2TXBufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeUnknown;
        if (type == PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeByteBuffer) {
            v2TXBufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeByteBuffer;
        } else if (type == PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeByteArray) {
            v2TXBufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeByteArray;
        } else if (type == PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeTexture) {
            v2TXBufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture;
        }
        return v2TXBufferType;
    }
}
