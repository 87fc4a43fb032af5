/*
 * Defines the player-neutral value types for live playback: enums for buffer type, pixel format,
 * rotation, fill mode and audio-frame access, and plain mutable holders for video frames, audio
 * frames, statistics, version and textures. PetLiveConverter maps the statistics, pixel format,
 * buffer type and texture types to and from the Tencent V2TXLiveDef equivalents. The holders have
 * public fields and no validation, so callers fill only the fields that apply.
 */
package com.hello.pet.media.live;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLContext;

public class PetMediaLiveDef {

    // 视频帧的缓存方式
    public enum PetLiveBufferType {
        /**
         * Unknown is what the converters return for any type they do not map, null included.
         */
        PetLiveBufferTypeUnknown,
        PetLiveBufferTypeByteBuffer,
        PetLiveBufferTypeByteArray,
        PetLiveBufferTypeTexture,
    }

    // 视频帧的像素格式
    public enum PetLivePixelFormat {
        PetLivePixelFormatUnknown,    // 未知格式
        PetLivePixelFormatI420,       // YUV I420 格式
        PetLivePixelFormatTexture2D,    // Texture2D 格式
    }

    // 视频帧
    public static final class PetLiveVideoFrame {
        /**
         * bufferType says which payload field carries the pixels: data for byte arrays, buffer for
         * ByteBuffer, texture for Texture2D; the other two stay at their null default unless set.
         */
        public PetLivePixelFormat pixelFormat = PetLivePixelFormat.PetLivePixelFormatUnknown;  // 像素格式
        public PetLiveBufferType bufferType = PetLiveBufferType.PetLiveBufferTypeUnknown;      // buffer 类型
        public byte[] data;                     // 视频数据（byte[] 方式）
        public ByteBuffer buffer;               // 视频数据（ByteBuffer 方式）
        public int width;                       // 视频画面宽度
        public int height;                      // 视频画面高度
        /**
         * A plain integer, separate from the PetLiveRotation enum.
         */
        public int rotation;                    // 画面旋转角度
        public PetLiveTexture texture;          // Texture2D 类型
    }

    // 画面旋转方式
    public enum PetLiveRotation {
        PetLiveRotation0,
        PetLiveRotation90,
        PetLiveRotation180,
        PetLiveRotation270,
    }

    // 视频画面填充模式
    public enum PetLiveFillMode {
        PetLiveFillModeFill,        // 图像铺满屏幕，超出显示视窗的视频部分将被裁剪，画面显示可能不完整
        PetLiveFillModeFit,         // 图像适应屏幕，保持画面完整，但如果画面和屏幕尺寸不一致则会有黑边的存在
        PetLiveFillModeScaleFill,    // 图像拉伸铺满全屏
    }

    // 版本信息
    public static final class PetLiveVersion {
        public int major;           // 主版本号
        public int minor;           // 次版本号
        public String name;         // 版本名称

        public PetLiveVersion(int major, int minor, String name) {
            this.major = major;
            this.minor = minor;
            this.name = name;
        }
    }

    // 音频帧的处理模式
    public enum PetLiveAudioFrameOperationMode {
        PetLiveAudioFrameOperationModeReadWrite,    // 读写模式
        PetLiveAudioFrameOperationModeReadOnly,     // readonly 模式
    }

    // 音频帧的设置
    public static final class PetLiveAudioFrameSettings {
        public int frameCount = 0;                                  // 音频帧数
        /**
         * offset and length select the valid bytes inside the frame's data array; operationMode
         * defaults to read-only, so a consumer must not write into data unless read-write is set.
         */
        public int offset = 0;                                      // data 的有效数据偏移量
        public int length = 0;                                      // data 的有效数据长度
        public PetLiveAudioFrameOperationMode operationMode = PetLiveAudioFrameOperationMode.PetLiveAudioFrameOperationModeReadOnly;   // 音频数据处理模式，默认只读
    }

    // 音频帧
    public static final class PetLiveAudioFrame {
        public byte[] data = null;      // 音频数据
        /**
         * These defaults of 48000 Hz and one channel apply when the producer sets nothing.
         */
        public int sampleRate = 48000;  // 音频采样率
        public int channel = 1;         // 声道数
        public long timestamp = 0;      // 时间戳

        public PetLiveAudioFrame() {

        }

        /**
         * Copies field by field, and data is the same array reference, so changes to the bytes
         * show up in both frames. A null argument throws NullPointerException.
         */
        public PetLiveAudioFrame(PetLiveAudioFrame pcm) {
            this.data = pcm.data;
            this.sampleRate = pcm.sampleRate;
            this.channel = pcm.channel;
            this.timestamp = pcm.timestamp;
        }

        @Override
        public final String toString() {
            // data is printed through the array's toString, which shows type and identity hash,
            // not the samples.
            return "[data='" + data + "']" +
                    "[sampleRate='" + sampleRate + "']" +
                    "[channel=" + channel + "]" +
                    "[timestamp=" + timestamp + "]";
        }
    }

    // 统计数据
    public static final class PetLiveStatistics {
        /**
         * Every value is an int copied as-is by PetLiveConverter.convertStatistics, so units and
         * scales are those of the Tencent statistics.
         */
        public int appCpu;          // 当前 App 的 CPU 使用率
        public int systemCpu;       // 当前系统的 CPU 使用率
        public int width;           // 视频宽度
        public int height;          // 视频高度
        public int fps;             // 帧率
        public int videoBitrate;    // 视频码率
        public int audioBitrate;    // 音频码率
        public int audioPacketLoss;  // 音频丢包率
        public int videoPacketLoss;  // 视频丢包率
        public int jitterBufferDelay;    // 音视频同步之后的回放延时
        public int audioTotalBlockTime;  // 音频渲染块的总时间
        public int audioBlockRate;   // 音频渲染块的时间占播放时间的百分比
        public int videoTotalBlockTime;  // 视频渲染块的总时间
        public int videoBlockRate;   // 视频渲染块的时间占播放时间的百分比
        public int rtt;             // 往返时间，和服务器之间的网络延时
    }

    // 纹理信息
    public static final class PetLiveTexture {
        /**
         * Fields exist for both an EGL 1.0 and an EGL 1.4 context; the converter copies both, and
         * which one is filled depends on the producer.
         */
        public EGLContext eglContext10;   // 基于 EGL 的 EGLContext 对象
        public android.opengl.EGLContext eglContext14;
        public int textureId;    // 纹理 ID
    }
}
