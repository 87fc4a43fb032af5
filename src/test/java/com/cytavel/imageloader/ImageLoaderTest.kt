/*
 * Drives ImageLoader through Glide under Robolectric. Each load targets a view laid out at 8 by 8,
 * because Glide waits for a size. awaitMain then pumps the main looper until that load's callback
 * sets a flag. The tests cover loading a file, the error image on a failed load, the cache key
 * that the app's Glide setup gives a signed URL, and whether blur and added transformations still
 * keep the scale step.
 */
package com.cytavel.imageloader

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.cytavel.imageloader.constant.Config.SCALE
import com.cytavel.imageloader.transform.SquareTransformation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun loadsALocalFileAndShowsTheErrorImageOnFailure() {
        val file = folder.newFile("dot.png")
        // A 4 by 4 transparent PNG gives Glide a real file to decode.
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", file)
        var ready = false
        var failed = false

        val view = laidOutView()
        // A plain file path is accepted as the url of the strategy.
        ImageLoader.loadWithCallbacks(ImageStrategy.fromUrl(file.path), view, onReady = { ready = true })
        awaitMain { ready }
        assertNotNull(view.drawable)

        val missing = File(folder.root, "missing.png").path
        val errorImage = FallbackDrawables.ImageStrategyBuilder().withErrorRes(android.R.drawable.ic_delete).build()
        val failedView = laidOutView()
        // The path does not exist, so the load fails and the view is left holding the error
        // drawable from the strategy.
        ImageLoader.loadWithCallbacks(ImageStrategy.Builder2(missing, errorImage).build(), failedView, onFailed = { failed = true })
        awaitMain { failed }
        assertNotNull(failedView.drawable)
    }

    @Test
    fun glideTakesTheAppModuleSoASignedUrlIsCachedUnderItsStableKey() {
        val url = GlideUrl("https://img.gateway.example/cat.png?w=2&Expires=9&Signature=s&OSSAccessKeyId=k")
        // The test asks whichever model loader the app's registry lists first for a GlideUrl to
        // build its load data.
        val loader = Glide.get(RuntimeEnvironment.getApplication()).registry.getModelLoaders(url).first()
        val key = loader.buildLoadData(url, 8, 8, Options())!!.sourceKey as GlideUrl
        // Expires, Signature and OSSAccessKeyId are dropped from the key while w=2 stays. The same
        // image signed again therefore maps to the same cache entry.
        assertEquals("https://img.gateway.example/cat.png?w=2", key.cacheKey)
    }

    @Test
    fun blurAndAddedTransformationsKeepTheScaleStep() {
        val file = folder.newFile("wide.png")
        // An 8 by 4 image is wider than tall, so a square bitmap can only come from the crop or
        // from the added transformation.
        ImageIO.write(BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), "png", file)
        // ready counts callbacks, so the second wait ends on the second load and not the first.
        var ready = 0

        val blurred = laidOutView()
        val squareBlur = FallbackDrawables.ImageStrategyBuilder().withScale(SCALE.SQUARE_CROP).withBlurRadius(1).build()
        ImageLoader.loadWithCallbacks(ImageStrategy.Builder2(file.path, squareBlur).build(), blurred, onReady = { ready++ })
        awaitMain { ready == 1 }
        val blurredImage = (blurred.drawable as BitmapDrawable).bitmap
        assertEquals(blurredImage.height, blurredImage.width)

        val squared = laidOutView()
        val fitted = ImageStrategy.Builder2(file.path, FallbackDrawables.ImageStrategyBuilder().withScale(SCALE.FIT_CENTER).build()).build()
        // FIT_CENTER alone would keep the 8 by 4 shape, so a square result shows that the
        // transformation added after build also ran.
        fitted.addTransformation(SquareTransformation())
        ImageLoader.loadWithCallbacks(fitted, squared, onReady = { ready++ })
        awaitMain { ready == 2 }
        val squaredImage = (squared.drawable as BitmapDrawable).bitmap
        assertEquals(squaredImage.height, squaredImage.width)
    }

    /** Glide waits for a view's size before it loads. */
    private fun laidOutView() = ImageView(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 8, 8) }

    /** Runs the main looper while Glide's own threads decode, until [done] or 10 s. */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
