/*
 * Shows a list of pet pictures as a swipeable full-screen gallery, with a "position/total" title.
 * start() puts the pictures into the Intent as a Parcelable ArrayList, along with a start index.
 * onCreate reads them back, builds a PreviewAdapter for the ViewPager and jumps to the index. It
 * then registers itself as page listener so onPageSelected keeps the title in step. For each page
 * the adapter runs a loading animation until Glide delivers a bitmap, and it retries a failed
 * load. A long press offers a dialog to save the shown bitmap.
 */
package com.hello.pet.livefeed.activity

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetBlockFeedPictureEntity
import com.hello.pet.support.alert.save.SupportPicSaveDialog
import com.hello.pet.support.utils.ImageUrls
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.publicbundle.utils.ScreenUtils
import com.luck.picture.lib.photoview.PhotoView
import com.luck.picture.lib.utils.MediaUtils
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.pet_block_pic_activity.*

class PetBlockImageActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    // This stays null until onCreate builds it; the title reads its count through ?. .
    private var adapter: PreviewAdapter? = null

    override fun getContentView(): Int = R.layout.pet_block_pic_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)

        var pictures: List<PetBlockFeedPictureEntity>?
        var index = 0
        try {
            // The class loader is set so the Parcelable entities can be unmarshalled; any
            // exception while reading the extras is treated as missing data.
            intent.setExtrasClassLoader(PetBlockFeedPictureEntity::class.java.classLoader)
            index = intent.getIntExtra(EXTRA_INDEX, 0)
            pictures = intent.getParcelableArrayListExtra(EXTRA_DATA)
        } catch (e: Exception) {
            pictures = null
        }

        // Only a null list ends the screen, and an empty list goes on with zero pages. The trace
        // end is called before returning so the begin/end pair from above stays matched.
        if (pictures == null) {
            finish()
            PageManger.onTracePageEnd(this, "onCreate", true)
            return
        }

        adapter = PreviewAdapter(this, pictures)
        viewPager.adapter = adapter
        // ViewPager clamps an out-of-range index to the first or last page.
        viewPager.setCurrentItem(index)
        viewPager.addOnPageChangeListener(this)

        imageBack.setOnClickListener { onBackPressed() }
        // The title is 1-based: index 0 with 4 pictures shows "1/4".
        tvTitle.text = (index + 1).toString() + "/" + adapter?.count

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.new_main_topbar_color)
            .statusBarDarkFont(false)
            .transparentNavigationBar()
            .init()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Instance state is deliberately not saved
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // After swiping to position 2 of 4, this shows "3/4".
        tvTitle.text = (position + 1).toString() + "/" + adapter?.count
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    companion object Launcher {
        private const val EXTRA_DATA = "key_data"
        private const val EXTRA_INDEX = "key_index"

        fun start(
            context: Context,
            index: Int,
            pictures: List<PetBlockFeedPictureEntity>
        ) {
            val intent = Intent(context, PetBlockImageActivity::class.java)
            // The list is copied into an ArrayList because putParcelableArrayListExtra requires
            // one.
            intent.putParcelableArrayListExtra(EXTRA_DATA, ArrayList(pictures))
            intent.putExtra(EXTRA_INDEX, index)

            context.startActivity(intent)
        }

        /**
         * context must be an AppCompatActivity, because showSaveDialog casts it to one to get the
         * fragment manager.
         */
        class PreviewAdapter(private val context: Context, private val entities: List<PetBlockFeedPictureEntity>) : PagerAdapter() {

            private val inflater = LayoutInflater.from(context)

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                // instantiateItem returns the page's root view as its key, so the view is compared
                // with the key by equality.
                return view == obj
            }

            override fun getCount(): Int {
                return entities.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // The key is the page root view, so removing it detaches the whole page.
                container.removeView(obj as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = inflater.inflate(R.layout.pet_block_pic_preview, container, false)
                val photoView = view.findViewById<PhotoView>(R.id.photoView)
                // The position is stored as a tag keyed by the PhotoView's own id.
                photoView.setTag(photoView.id, position)
                val entity = entities[position]
                // Each page gets its own animator, which is cancelled only after a bitmap is
                // applied; if every attempt fails, it keeps running.
                val loading = AnimatorInflater.loadAnimator(view.context, R.animator.pet_block_anim_loading)
                loading.setTarget(view.findViewById<ImageView>(R.id.loadingView))
                loading.start()
                // 0 marks the first attempt; onLoadFailed uses it to limit retries.
                loadImage(view,entity,loading,0)
                photoView.setOnLongClickListener {
                    // A long press offers saving only when the current drawable is a
                    // BitmapDrawable. Returning false leaves the event unconsumed.
                    val bitmapDrawable = (photoView.drawable as? BitmapDrawable)
                    val bitmap = bitmapDrawable?.bitmap
                    bitmap?.apply { showSaveDialog(this) }
                    false
                }
                // Pages are inserted at child index 0; ViewPager lays them out by position, not by
                // child order.
                container.addView(view, 0)
                return view
            }

            private fun loadImage(view: View, entity: PetBlockFeedPictureEntity, loading: Animator, index: Int = 0) {
                // The request URL is built from the entity's url string and the screen width in
                // pixels.
                val imageUrl = ImageUrls.buildImageUrl(entity.url.toString(), ScreenUtils.getScreenWidth(context))
                // The previous bitmap is cleared so a retry starts from a blank view.
                view.findViewById<PhotoView>(R.id.photoView).setImageBitmap(null)
                Glide.with(view.context)
                    .asBitmap()
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

                        fun applyBitmap(bitmap: Bitmap?, glideAnimation: Transition<in Bitmap>?) {
                            try {
                                if (bitmap != null) {
                                    // If the bitmap is recycled, the screen is closed when the
                                    // context is this activity, and nothing is applied.
                                    if (bitmap.isRecycled) {
                                        if (context is PetBlockImageActivity) {
                                            context.finish()
                                        }
                                        return
                                    }
                                    // MediaUtils decides whether the image counts as long; long
                                    // images fill the view with CENTER_CROP, and others fit inside
                                    // it with FIT_CENTER.
                                    if (MediaUtils.isLongImage(bitmap.width, bitmap.height)) {
                                        view.findViewById<PhotoView>(R.id.photoView).scaleType = ImageView.ScaleType.CENTER_CROP
                                    } else {
                                        view.findViewById<PhotoView>(R.id.photoView).scaleType = ImageView.ScaleType.FIT_CENTER
                                    }
                                }
                                view.findViewById<PhotoView>(R.id.photoView).setImageBitmap(bitmap)
                                view.findViewById<ImageView>(R.id.loadingView).visibility = View.GONE
                                // The loader is hidden and stopped only on this path. If an
                                // exception is thrown here, it is caught and ignored.
                                loading.cancel()
                            } catch (e: Exception) {
                            }
                        }

                        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                            applyBitmap(resource, glideAnimation)
                        }



                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // Retry the load once
                            if(index <= 0){
                                loadImage(view,entity,loading,index+1)
                            }
                        }
                    })
            }

            private fun showSaveDialog(bitmap: Bitmap) {
                val dialog = SupportPicSaveDialog(bitmap)
                // A context that is not an AppCompatActivity throws ClassCastException here.
                val manager = (context as AppCompatActivity).supportFragmentManager
                dialog.show(manager, "PetBlockPicSaveDialog")
            }
        }
    }

}
