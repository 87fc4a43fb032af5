/*
 * Draws textured card sprites that share one shader program on a GLSurfaceView. onSurfaceCreated
 * links the program, caches its u_Matrix and u_Alpha locations and builds one CardGlRenderer per
 * listed resource id. onSurfaceChanged fits an orthographic projection to the viewport and hands
 * it to each sprite with staggered start values. onDrawFrame binds the program and lets each
 * sprite draw with the cached locations.
 */
package com.hello.pet.livefeed.fragment.block.card

import android.content.Context
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.os.Handler
import android.util.Log
import com.hello.pet.R
import com.hello.pet.livefeed.repo.model.BlockLandingCardItem
import com.hello.pet.support.shader.RawResourceReader
import com.hello.pet.support.shader.ShaderUtils
import com.hello.pet.support.shader.TextureLoader
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

internal class TextureRenderer(private val runHandler: Handler, var cardItems: List<BlockLandingCardItem?>) : GLSurfaceView.Renderer {


    private var mProgram = 0
    private var mMatrixLoc = 0
    private var mAlphaLoc = 0
    private var mOpacity = 0f
    private val mMVPMatrix = FloatArray(16)
    private val sprites = ArrayList<CardGlRenderer>()

    private val resIds = intArrayOf()

    var context: Context? = null

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        // Background clear colour
        GLES30.glClearColor(0.5f, 0.5f, 0.5f, 0.5f)

        val vertexShader: Int = ShaderUtils.compileVertexShader(
                RawResourceReader.readText(R.raw.vertex_texture_shader))
        val fragmentShader: Int = ShaderUtils.compileFragmentShader(
                RawResourceReader.readText(R.raw.fragment_texture_shader))
        mProgram = ShaderUtils.linkProgram(vertexShader, fragmentShader)
        mMatrixLoc = GLES30.glGetUniformLocation(mProgram, "u_Matrix")
        mAlphaLoc = GLES30.glGetUniformLocation(mProgram, "u_Alpha")

        // context must be assigned before the surface is created whenever an id is listed, because
        // the non-null assertion throws otherwise.
        for (resId in resIds) {
            context!!.let {
                val texture = TextureLoader.loadTexture(it, resId)
                val sprite = CardGlRenderer(it, texture, runHandler)
                sprites.add(sprite)
            }
        }

    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        GLES30.glViewport(0, 0, width, height)
        var n = 0
        // This is the long side over the short side. For example, 1080x1920 gives about 1.78, so
        // the projection spans -1..1 across and -1.78..1.78 down, and squares stay square.
        val aspectRatio: Float = if (width > height) {
            width.toFloat() / height.toFloat()
        } else {
            height.toFloat() / width.toFloat()
        }
        if (width > height) {
            Matrix.orthoM(mMVPMatrix, 0, -aspectRatio, aspectRatio, -1f, 1f, -1f, 1f)
        } else {
            Matrix.orthoM(mMVPMatrix, 0, -1f, 1f, -aspectRatio, aspectRatio, -1f, 1f)
        }

        Log.d("pet", "onSurfaceChanged = $aspectRatio")
        for (sprite in sprites) {
            sprite.setMatrix(mMVPMatrix)
            sprite.applyScale()
            // n staggers the sprites: sprite 0 gets 0 and -2, and sprite 2 gets 160 and -2.16.
            sprite.startTranslateAnimation(180, 2f, n * 80L)
            sprite.updateVertices(-2f - n * 0.08f)
            n++
        }
    }

    override fun onDrawFrame(gl: GL10) {
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        // This only affects later glClear calls, so the first frame clears to the grey set in
        // onSurfaceCreated and later frames clear to transparent black.
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0f)

        GLES30.glUseProgram(mProgram)
        GLES30.glEnable(GLES30.GL_BLEND)
// 纹理混合，所以blending需要打开，并设置正确的blending方式
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
        for (sprite in sprites) {
            sprite.draw(mMatrixLoc, mAlphaLoc)
        }
    }

    fun release() {
    }

    companion object {
        private const val TAG = "TextureRenderer"
    }
}
