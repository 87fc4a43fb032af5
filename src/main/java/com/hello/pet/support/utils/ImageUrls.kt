/*
 * Builds Alibaba Cloud OSS image-processing URLs by appending an x-oss-process query of resize,
 * quality and format steps. buildImageUrl either starts a new query or, when one exists, appends
 * only the steps whose keywords are not yet in the URL. buildOssUrl always resizes when it starts
 * a fresh query.
 */
package com.hello.pet.support.utils

/**
 * 功能：阿里OSS 静态图片处理
 */

class ImageUrls {

    companion object {

        fun buildImageUrl(
            url: String,
            width: Int = 0,
            height: Int = 0,
            originalType: Boolean = false
        ): String {
            // GIF URLs keep their source format ("src") unless originalType is set; every other
            // URL is converted to jpg.
            val format = if (!url.contains(".gif") || originalType) "jpg" else "src"
            if (!url.contains("x-oss-process")) {
                // Example: url "a.png", width 200 and height 0 give
                // a.png?x-oss-process=image/resize,w_200,f_mfit/auto-orient,1/quality,q_80/format,jpg.
                // With neither size set, the URL is returned unchanged.
                return when {
                    width > 0 && height > 0 -> {
                        "$url?x-oss-process=image/resize,w_$width,h_$height,f_mfit/auto-orient,1/quality,q_80/format,$format"
                    }
                    width > 0 -> {
                        url + "?x-oss-process=image/resize,w_$width,f_mfit/auto-orient,1/quality,q_80/format,$format"
                    }
                    height > 0 -> {
                        url + "?x-oss-process=image/resize,h_$height,f_mfit/auto-orient,1/quality,q_80/format,$format"
                    }
                    else -> url
                }
            } else {
                val builder = StringBuilder()
                // These contains checks match anywhere in the URL, so a path that holds "resize",
                // "quality" or "format" also suppresses that step. auto-orient is never added on
                // this branch.
                if (!url.contains("resize")) {
                    if (width > 0 && height > 0) {
                        builder.append("/resize,w_")
                            .append(width)
                            .append(",h_")
                            .append(height)
                            .append(",f_mfit")
                    } else if (width > 0) {
                        builder.append("/resize,w_")
                            .append(width)
                            .append(",f_mfit")
                    } else if (height > 0) {
                        builder.append("/resize,h_")
                            .append(height)
                            .append(",f_mfit")
                    }
                }
                // 防止重复添加
                if (!url.contains("quality")) {
                    builder.append("/quality,q_80")
                }
                if (!url.contains("format")) {
                    builder.append("/format,").append(format)
                }
                return url + builder.toString()
            }
        }


        /**
         * 返回 oss 处理后接口
         * width:图片宽
         * height:图片高
         * format:图片格式 （具体参数设置见阿里云OSS图片处理文档）
         */
        fun buildOssUrl(
            url: String = "",
            width: Int? = 80,
            height: Int? = 80,
            format: String? = "jpg"
        ): String {
            // An existing query only gains a format step; width and height are ignored in that
            // case.
            return if (url.contains("x-oss-process")) {
                url + if (!url.contains("format")) "/format,$format" else ""
            } else {
                "$url?x-oss-process=image/resize,w_$width,h_$height,f_mfit/auto-orient,1/quality,q_80/format,$format"
            }
        }

    }
}
