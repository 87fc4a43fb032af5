/*
 * Switches a feed item's follow button into its followed look. It disables and activates the
 * container, activates and hides the icon, and sets the label to "已关注". It then sets the
 * container's click action to a PetCircleFollowCallback built from the same entity, holder,
 * position and callback.
 */
package com.pet.circle.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hello.pet.R
import com.hello.pet.support.utils.ViewAnimationUtils
import com.pet.circle.main.entity.PetCircleFeedListRecord

class PetCircleResolveUserAction(
    private val holder: PetCircleViewHolder,
    private val entity: PetCircleFeedListRecord
) : (Int, () -> Unit) -> Unit {

    override fun invoke(position: Int, followCallback: () -> Unit) {
        // Each view is found again by id on the holder's item view, so this acts on whichever
        // record the recycled holder shows now.
        holder.itemView.findViewById<LinearLayout>(
            R.id.ll_fllow
        ).isEnabled = false
        holder.itemView.findViewById<LinearLayout>(
            R.id.ll_fllow
        ).isActivated = true
        holder.itemView.findViewById<ImageView>(R.id.iv_follow).isActivated =
            true
        holder.itemView.findViewById<ImageView>(R.id.iv_follow).visibility =
            View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_follow).isActivated =
            true
        holder.itemView.findViewById<TextView>(R.id.tv_follow).text = "已关注"

        // The position and followCallback passed to invoke are handed on unchanged, so a later tap
        // on the container goes through this callback.
        ViewAnimationUtils.setClickAction(
            holder.itemView.findViewById<LinearLayout>(R.id.ll_fllow),
            PetCircleFollowCallback(
                entity,
                position,
                holder,
                followCallback
            )
        )
    }
}
