/*
 * Opens the garden screen, asks the user-relation data service for the cats the user follows and
 * shows them in a horizontal PetLinearRecyclerView, with an empty notice when there are none. In
 * the callback the same cat list goes both to the view's items and to a new CatAdapter. A play
 * button opens the game container, and start is the entry point that puts the bubble type into the
 * intent.
 */
package com.pet.virtual.main.catgarden

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.game.container.GameContainerActivity
import com.hello.pet.R
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.pet.virtual.main.catgarden.widget.PetLinearRecyclerView
import com.pet.virtual.main.model.entity.PetPanelSubscribeCatItem
import com.pet.virtual.main.service.IPetUserRelativeDataService

/**
 * The cat garden: the cats the user follows in a row, each with its name and closeness, and the
 * entry to the garden game. The "bubbleType" extra is the cat bubble that led here.
 */
class PetCatGardenActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, bubbleType: Int) {
            val intent = Intent(context, PetCatGardenActivity::class.java)
            intent.putExtra("bubbleType", bubbleType)
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, else Android throws; an activity context opens the screen in
            // its own task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * A getter, so the service is looked up on each access rather than held in a field.
     */
    private val dataService: IPetUserRelativeDataService
        get() = ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService

    override fun getContentView(): Int = R.layout.pet_cat_garden_activity

    override fun init() {
        super.init()
        findViewById<TopBar>(R.id.topBar)?.setOnLeftClickListener { finish() }
        findViewById<View>(R.id.tv_garden_play).setOnClickListener { GameContainerActivity.start(this) }
        val list = findViewById<PetLinearRecyclerView>(R.id.rv_garden_cats)
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A null answer is shown as an empty list, so the notice appears and an adapter is still
        // set.
        dataService.queryMySubscribeCats { _, info ->
            val cats = info?.followCatList ?: ArrayList()
            findViewById<View>(R.id.tv_garden_empty).visibility = if (cats.isEmpty()) View.VISIBLE else View.GONE
            // The view and the adapter are given the same list object.
            list.items = cats
            list.adapter = CatAdapter(cats)
        }
    }

    /**
     * Keeps the list it is given and never changes it; each answer builds a new adapter.
     */
    private class CatAdapter(private val cats: List<PetPanelSubscribeCatItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The holder is a bare anonymous subclass, so the text views are looked up again on each
         * bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pet_cat_garden_item, parent, false)) {}

        override fun getItemCount() = cats.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cat = cats[position]
            holder.itemView.findViewById<TextView>(R.id.tv_garden_cat_name).text = cat.catName
            // The score is shown as plain text, e.g. 35 becomes "35".
            holder.itemView.findViewById<TextView>(R.id.tv_garden_cat_score).text = cat.afterScore.toString()
        }
    }
}
