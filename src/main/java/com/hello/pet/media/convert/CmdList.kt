package com.hello.pet.media.convert

/**
 * An ffmpeg command line, one argument at a time.
 */
class CmdList {
    private val args = ArrayList<String>()

    fun append(arg: String): CmdList = apply { args.add(arg) }

    fun append(arg: Int): CmdList = apply { args.add(arg.toString()) }

    fun toStringArray(): Array<String> = args.toTypedArray()

    /** The command as one line, arguments separated by spaces. */
    override fun toString(): String = args.joinToString(" ")
}
