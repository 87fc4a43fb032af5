/*
 * Starts from [start], which packs the pictures as an ArrayList together with the start index and
 * tracing extras. onCreate reads the list back and closes at once if it is empty. Otherwise a
 * ViewPager2 is backed by an inline adapter that makes one full-size ImageView per page and loads
 * each picture's url through Glide. A page-change callback keeps the "n/total" label in step as
 * the user swipes, and the start index is clamped before the first page is set.
 */
package com.pet.circle.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.ubt.PetRecTraceManager
import com.pet.circle.main.entity.PetCircleFeedPictureEntity

/**
 * The pictures of a post shown full screen, one a page from the picture tapped, with "n/total"
 * and a close button.
 */
class PetCirclePreImageActivity : AppCompatActivity() {

    companion object {
        private const val KEY_INDEX = "select_index"
        private const val KEY_PICTURES = "pictures"

        fun start(
            context: Context,
            selectIndex: Int,
            picture: List<PetCircleFeedPictureEntity>,
            businessId: String,
            adSource: String,
            extraInfo: String
        ) {
            val intent = Intent(context, PetCirclePreImageActivity::class.java)
            intent.putExtra(KEY_INDEX, selectIndex)
            // Copied into an ArrayList so the Serializable overload of putExtra takes it; onCreate
            // casts it back to the same type.
            intent.putExtra(KEY_PICTURES, ArrayList(picture))
            intent.putExtra("businessId", businessId)
            intent.putExtra(PetRecTraceManager.KEY_AD_SOURCE, adSource)
            intent.putExtra("extra_info", extraInfo)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_circle_pre_image_activity)
        // A missing or wrong-typed extra becomes an empty list, which the next check turns into
        // finishing the activity, so the adapter never indexes an empty list.
        @Suppress("UNCHECKED_CAST")
        val pictures = intent.getSerializableExtra(KEY_PICTURES) as? ArrayList<PetCircleFeedPictureEntity> ?: arrayListOf()
        if (pictures.isEmpty()) {
            finish()
            return
        }
        val index = findViewById<TextView>(R.id.tv_index)
        val pager = findViewById<ViewPager2>(R.id.vp_images)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context)
                image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                Glide.with(holder.itemView).load(pictures[position].url)
                    .placeholder(R.drawable.pet_circle_pic_placeholder_icon)
                    .into(holder.itemView as ImageView)
            }

            override fun getItemCount(): Int = pictures.size
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                index.text = "${position + 1}/${pictures.size}"
            }
        })
        // Clamps an out-of-range index: with 3 pictures, 7 becomes 2 and -1 becomes 0. The list is
        // not empty here, so size - 1 is at least 0 and the range is valid.
        val start = intent.getIntExtra(KEY_INDEX, 0).coerceIn(0, pictures.size - 1)
        pager.setCurrentItem(start, false)
        // Set here too so the label is right for the start page, whatever the callback does when
        // the pager opens on it.
        index.text = "${start + 1}/${pictures.size}"
        findViewById<ImageView>(R.id.imageClose).setOnClickListener { finish() }
    }
}
