/*
 * Copies a YUV_420_888 Image into one tightly packed byte array. Luma rows are cut out of their
 * padded row stride. U and V samples are gathered into separate quarter-size arrays by walking
 * each plane's pixel and row stride. The two chroma arrays are then appended either back to back
 * or interleaved in UV or VU order, as picked by the mode constants. The image is closed on both
 * the success and the failure path, so callers must not use it afterwards.
 */
package com.hello.pet.media.live.custom.hello.camera;

import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Log;

import java.nio.ByteBuffer;

public class CameraImageUtil {
    private static final String LOG_TAG = "ImageUtil";



    /**
     * 平面模式, 包含所有用于平面的Y样本, 其次是所有用于平面的U样本, 然后是所有用于平面的V样本;
     */
    public static final int MODE_PLANAR = 0;

    /**
     * 包含所有的Y样本, 它们后面紧跟着一个UV平面, 像 NV12  ...
     */
    public static final int MODE_INTERLEAVED_UV = 1;

    /**
     * 包含所有的Y样本, 它们后面紧跟着一个VU平面，像 NV21  ...
     */
    public static final int MODE_INTERLEAVED_VU = 2;

    /**
     * 将输入数据的类型为 ImageFormat.YUV_420_888格式的Image 转换成 对应的YUV数据,
     * 转换后关闭 image, 出错时返回 null
     *
     * @param image        要转换的图像
     * @param mode         输出yuv图像分量格式
     */
    public static byte[] convertToYuv(Image image, int mode) {
        try {
            Image.Plane[] planes = image.getPlanes();
            int width = image.getWidth();
            int height = image.getHeight();

            int imgSize = width * height;
            // YUV_420_888 reports 12 bits per pixel, so out is 1.5 times the pixel count; for
            // 640x480 that is 307200 Y bytes plus 153600 chroma bytes, 460800 in all.
            byte[] out = new byte[imgSize * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];
            //数据起始位置索引
            int outIndex = 0;
            // Chroma is subsampled by two in both directions, so each plane has width/2 times
            // height/2 samples, a quarter of the luma count (76800 for 640x480).
            byte[] uData = new byte[imgSize / 4];
            int u_len = 0;
            byte[] vData = new byte[imgSize / 4];
            int v_len = 0;
            for (int plane = 0; plane < planes.length; plane++) {
                int pixelStride = planes[plane].getPixelStride();
                int rowStride = planes[plane].getRowStride();
                ByteBuffer buffer = planes[plane].getBuffer();
                byte[] bytes = new byte[buffer.capacity()];
                buffer.get(bytes);
                if (plane == 0) {
                    //直接取出来所有Y的有效区域
                    for (int y = 0; y < height; ++y) {
                        // Only the first width bytes of each row are kept, and the rest up to
                        // rowStride is padding; with width 640 and rowStride 704, row y starts at
                        // byte 704*y.
                        System.arraycopy(bytes, rowStride * y, out, outIndex, width);
                        outIndex += width;
                    }
                } else if (plane == 1) {
                    int index = 0;


                    // pixelStride 取值是 1 或者 2, pixelStride 为2 的时候， u 和 v 数据的地址是连续的
                    // 为1 的时候，u 或者 v 自身的数据是连续的

                    // 每两行 y 对应一行 u, 每行 width / 2 个样本, 共 height / 2 行;
                    for (int h = 0; h < height / 2; ++h) {
                        for (int w = 0; w < width / 2; ++w) {
                            uData[u_len++] = bytes[index];
                            index += pixelStride;
                        }

                        // 跳过本行剩余的字节, 移到下一行的起始位置
                        if (pixelStride == 2) {
                            // After width/2 samples at stride 2 the index has moved width bytes,
                            // so adding rowStride - width lands on the next row start; at stride 1
                            // it moved only width/2 bytes. For width 640, rowStride 640 and stride
                            // 2 the step is 640 + 0.
                            index += rowStride - width;
                        } else if (pixelStride == 1) {
                            index += rowStride - width / 2;
                        }
                    }
                } else if (plane == 2) {
                    int index = 0;
                    for (int h = 0; h < height / 2; ++h) {
                        for (int w = 0; w < width / 2; ++w) {
                            vData[v_len++] = bytes[index];
                            index += pixelStride;
                        }
                        if (pixelStride == 2) {
                            index += rowStride - width;
                        } else if (pixelStride == 1) {
                            index += rowStride - width / 2;
                        }
                    }
                }
            }

            // All plane data now sits in Java arrays, so the image can be closed before the output
            // is assembled.
            image.close();
            // Any mode other than the three constants leaves the chroma half of out at its zero
            // fill.
            switch (mode) {
                case MODE_PLANAR:
                    System.arraycopy(uData, 0, out, outIndex, uData.length);
                    System.arraycopy(vData, 0, out, outIndex + uData.length, vData.length);
                    break;
                case MODE_INTERLEAVED_UV:
                    // Each step writes one U and one V byte, so vData.length pairs fill exactly
                    // the half-luma-size tail after the Y data.
                    for (int i = 0; i < vData.length; i++) {
                        out[outIndex++] = uData[i];
                        out[outIndex++] = vData[i];
                    }
                    break;
                case MODE_INTERLEAVED_VU:
                    for (int i = 0; i < vData.length; i++) {
                        out[outIndex++] = vData[i];
                        out[outIndex++] = uData[i];
                    }
                    break;

            }
            return out;
        } catch (Exception e) {
            if (image != null) {
                image.close();
            }
            Log.i(LOG_TAG, e.toString());
        }
        return null;
    }

}
