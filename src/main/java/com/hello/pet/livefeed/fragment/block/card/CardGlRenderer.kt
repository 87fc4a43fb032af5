/*
 * Draws one textured quad with OpenGL ES and animates it. A translate animation shifts its matrix
 * along +y, and a second animation raises a float uniform from 0.5 to 1 once the translation ends.
 * updateVertices must run before draw so the vertex and texture buffers exist. draw expects a
 * bound program that uses attributes 0 and 1 and the two uniform locations passed in. Animator
 * callbacks and the drawing thread share mvpMatrix, translateProgress and scaleValue under this
 * instance's lock. Both animators are started only through the optional handler, so they never
 * start without one.
 */
package com.hello.pet.livefeed.fragment.block.card

import android.animation.ValueAnimator
import android.content.Context
import android.opengl.GLES20
import android.opengl.GLES30
import android.opengl.Matrix
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.animation.DecelerateInterpolator
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

class CardGlRenderer(
    var context: Context,
    var textureId: Int,
    var handler: Handler? = null
) {

    private val mainHandler = android.os.Handler(Looper.getMainLooper())

    private var vertices: FloatArray? = null
    private var vertexBuffer: FloatBuffer? = null
    /**
     * Texture coordinate pairs, in the same order as the four vertices built by updateVertices.
     */
    private val texCoords = floatArrayOf(
        0f,
        0f, 0f,
        1f,
        1f, 0f,
        1f, 1f
    )
    private var texCoordBuffer: FloatBuffer? = null
    private val indices = shortArrayOf(
        0, 1, 2,
        0, 2, 3,
        0, 3, 4,
        0, 4, 1
    )
    private var indexBuffer: ShortBuffer? = null

    private var mvpMatrix = FloatArray(16)
    private var translateProgress = 0f
    private var animationDuration = 0L

    private var scaleValue = 0.5f
    private var translateAnimator: ValueAnimator? = null

    /**
     * Offset shifts the whole quad vertically. With offset 0.5, the top edge moves to y = 1.5 and
     * the bottom edge to y = -0.5. The vertex order top-left, bottom-left, top-right, bottom-right
     * forms two triangles as a strip.
     */
    fun updateVertices(offset: Float) {
        vertices = floatArrayOf(
            -1f, 1f + offset, 0f,
            -1f, -1f + offset, 0f,
            1f, 1f + offset, 0f,
            1f, -1f + offset, 0f
        )

        // 转换为FloatBuffer
        vertexBuffer = ByteBuffer.allocateDirect(vertices!!.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply {
                put(vertices)
                // Rewinding after put makes GL read from the first element rather than past the
                // end.
                position(0)
            }

        // 转换纹理坐标为FloatBuffer
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply {
                put(texCoords)
                position(0)
            }
        indexBuffer = ByteBuffer.allocateDirect(indices.size * 2)
            .order(ByteOrder.nativeOrder())
            .asShortBuffer()
            .apply {
                put(indices)
                position(0)
            }
    }

    fun setMatrix(newMatrix: FloatArray) {
        synchronized(this) {
            // Copying means later matrix animation never writes into the caller's array.
            mvpMatrix = FloatArray(newMatrix.size)
            for (i in newMatrix.indices) {
                mvpMatrix[i] = newMatrix[i]
            }
        }
    }

    fun applyScale() {
        synchronized(this) {
            // Each call multiplies the current matrix again, so repeated calls compound: two calls
            // leave a factor of 0.64.
            Matrix.scaleM(
                mvpMatrix, 0, 0.8f,
                0.8f, 0.8f
            )
        }
    }

    fun startTranslateAnimation(
        duration: Long,
        distance: Float,
        delay: Long = 0L
    ) {
        synchronized(this) {
            // Resetting progress makes the first delta measure from zero.
            translateProgress = 0f
        }
        translateAnimator = ValueAnimator.ofFloat(0f, distance)
        translateAnimator?.apply {
            startDelay = delay
            this.duration = duration
            interpolator = DecelerateInterpolator()
            animationDuration = duration
            addUpdateListener { animation: ValueAnimator ->
                val progress = animation.animatedValue as Float
                Log.d("pet", "startTranslate = $progress")
                synchronized(this@CardGlRenderer) {
                    // Only the increment since the last frame is applied, so the total translation
                    // equals distance. For example, with distance 0.6 and frames at 0.2, 0.5 and
                    // 0.6, the steps are 0.2, 0.3 and 0.1.
                    val delta = progress - translateProgress
                    translateProgress = progress
                    if (delta > 0) {
                        Matrix.translateM(mvpMatrix, 0, 0f, delta, 0f)
                    }
                }
                // The final frame reports the end value, which triggers the second animation.
                if (progress >= distance) {
                    startScaleAnimation(0.5f, 1.0f)
                }
            }
        }
        handler?.post {
            translateAnimator?.start()
        }
    }

    private fun startScaleAnimation(start: Float, end: Float) {
        val animator = ValueAnimator.ofFloat(start, end)
        animator.setDuration(200)
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { animation: ValueAnimator ->
            synchronized(this) {
                scaleValue = animation.animatedValue as Float
            }
        }
        handler?.post {
            animator.start()
        }
    }

    fun setUniformFloat(location: Int, value: Float) {
        GLES30.glUniform1f(location, value)
    }

    fun draw(
        matrixLocation: Int,
        alphaLocation: Int
    ) {

        synchronized(this) {
            // The animated scaleValue goes to the uniform passed as alphaLocation. It starts at
            // 0.5 before any animation runs.
            GLES30.glUniform1f(alphaLocation, scaleValue)
            // The matrix is uploaded untransposed because android.opengl.Matrix stores it
            // column-major.
            GLES30.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0)
        }
        GLES30.glEnableVertexAttribArray(0)
        GLES30.glVertexAttribPointer(
            0, 3, GLES30.GL_FLOAT, false,
            0, vertexBuffer
        )

        // 启用顶点属性
        // 传递纹理坐标
        GLES30.glEnableVertexAttribArray(1)
        GLES30.glVertexAttribPointer(
            1, 2, GLES30.GL_FLOAT, false,
            0, texCoordBuffer
        )
        // 绑定纹理
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)
        // The four vertices are drawn as a triangle strip that forms two triangles covering the
        // quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    private fun getZeroOffset(): Float {
        return 0f
    }
}
