/*
 * Adds an image watermark, a text watermark or both to a video by building one ffmpeg command and
 * running it through PetMediaConvert.startSync. The setters only store state, so setTextOptions or
 * setWatermarkImage must be called before exportVideo. Both marks are anchored 30 pixels from the
 * bottom-right corner.
 */
package com.hello.pet.media.convert.watermark

import com.hello.pet.media.convert.CmdList
import com.hello.pet.media.convert.PetMediaConvert

class VideoWatermarker{

    private val commandList = CmdList()
    private var fontSize = 0
    private var fontColor = "white"  //default white
    private var fontPath: String = ""
    private var text = ""
    private var imgPath = ""
    private var offsetX = -1
    private var offsetY = -1
    private var imgX = -1
    private var imgY = -1

    fun setTextOptions(text: String, fontSize: Int, fontColor: String, fontPath: String, x: Int, y: Int) : VideoWatermarker{
        this.text = text
        this.fontSize = fontSize
        this.fontColor = fontColor
        this.fontPath = fontPath
        this.offsetX = x
        this.offsetY = y
        // Commas and semicolons separate filters and chains in an ffmpeg filter graph, so they are
        // stripped rather than escaped.
        this.text = text.replace(",", "").replace(";", "")
        // escaped twice, as a drawtext option value and then inside the filter graph
        this.text = this.text.replace("\\", "\\\\\\\\").replace("'", "\\\\\\'").replace(":", "\\\\:")
            .replace("[", "\\[").replace("]", "\\]")
        return this
    }

    fun setWatermarkImage(pathToImage: String, x: Int, y: Int){
        this.imgPath = pathToImage
        this.imgX = x
        this.imgY = y
    }

    /**
     * Returns -1 without running anything when neither text nor image is set; otherwise returns
     * whatever startSync returns.
     */
    fun exportVideo(srcVideoPath: String, destVideoPath: String):Int{
        if (text.isEmpty() && imgPath.isEmpty()) return -1
        val cmd = CmdList()
        cmd.append("ffmpeg")
        cmd.append("-i")
        cmd.append(srcVideoPath)
        cmd.append("-vf")
        // With both marks, the image is raised by fontSize so the text can sit under it; for
        // fontSize 24 the overlay y is main_h-overlay_h-30-24 while the text y stays
        // main_h-text_h-30.
        if(imgPath.isNotEmpty() &&  text.isNotEmpty()){
            //有水印和文字
            cmd.append("movie=$imgPath[wm];[i][wm]overlay=main_w-overlay_w-30:main_h-overlay_h-30-$fontSize,drawtext=fontfile=$fontPath:text=$text:x=main_w-text_w-30:y=main_h-text_h-30:fontsize=$fontSize:fontcolor=$fontColor:shadowy=0")

        }else if(imgPath.isNotEmpty()){
            //只有水印
            cmd.append("movie=$imgPath[wm];[i][wm]overlay=main_w-overlay_w-30:main_h-overlay_h-30")
        }else{
            //只有文字
            cmd.append("drawtext=fontfile=$fontPath:text=$text:x=main_w-text_w-30:y=main_h-text_h-30:fontsize=$fontSize:fontcolor=$fontColor:shadowy=0")
        }
        // Audio is stream-copied so only the video is re-encoded, and -y overwrites an existing
        // destination file.
        cmd.append("-c:a")
        cmd.append("copy")
        cmd.append(destVideoPath)
        cmd.append("-y")
        return PetMediaConvert.startSync(cmd.toStringArray())
    }

}
