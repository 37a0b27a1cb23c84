/*
 * Turns the list of home tiles into RecyclerView cards. getItemViewType returns each tile's id,
 * onCreateViewHolder maps that id to a layout and a holder class, and onBindViewHolder casts the
 * holder back by the tile's type and fills it. The two when blocks must agree: if a tile's id is
 * mapped to a holder other than the one its bind branch casts to, binding throws
 * ClassCastException. Therapist, comic and quote cards share one field-less holder and are filled
 * through findViewById at bind time.
 */
package com.mivinor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivinor.R
import com.mivinor.enums.COMIC_ID
import com.mivinor.enums.CREATE_GOAL_ID
import com.mivinor.enums.HomeTileType
import com.mivinor.enums.QUOTE_ID
import com.mivinor.enums.THERAPIST_ID
import com.mivinor.enums.TODO_ID
import com.mivinor.enums.TRACK_GOAL_ID
import com.mivinor.enums.WHATS_NEW_ID
import com.mivinor.helpers.DashboardHelper
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.viewmodel.FeaturedHomework

/**
 * The home feed: one card per tile of homeTileTypeMap, in its order. The tile's id is its view
 * type. Taps go to homeClickListener, the what's-new tiles to whatsNewClickListener.
 */
class HomeDashboardAdapter(
    private val context: Context,
    private val whatsNewClickListener: WhatsNewClickListener,
    private val homeClickListener: HomeClickListener,
    private val displayInfo: OrganizationDisplayInfo
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * All three callbacks read this list by position. Assigning it does not refresh the list, so
     * the caller must notify the adapter.
     */
    var homeTileTypeMap: List<HomeTileType> = listOf()

    /**
     * Carries no views of its own. The tiles that use it look up their views on each bind.
     */
    private class TileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * For example, a Comic tile yields COMIC_ID, which onCreateViewHolder turns into the comic
     * cell with a plain holder.
     */
    override fun getItemViewType(position: Int): Int = homeTileTypeMap[position].id

    override fun getItemCount(): Int = homeTileTypeMap.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the adapter's context and attachToRoot false; the RecyclerView adds the
        // view itself.
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            // Only the to-do and what's-new holders take listeners when created. Goal holders get
            // theirs on each bind.
            TODO_ID -> DashboardTodoViewHolder(
                inflater.inflate(R.layout.dashboard_todo_cell, parent, false), homeClickListener
            )
            CREATE_GOAL_ID -> SetGoalViewHolder(inflater.inflate(R.layout.dashboard_set_goal_cell, parent, false))
            TRACK_GOAL_ID -> GoalInProgressViewHolder(
                inflater.inflate(R.layout.dashboard_goal_in_progress_cell, parent, false)
            )
            WHATS_NEW_ID -> DashboardWhatsNewViewHolder(
                inflater.inflate(R.layout.dashboard_whats_new_cell, parent, false),
                whatsNewClickListener,
                displayInfo
            )
            THERAPIST_ID -> TileViewHolder(inflater.inflate(R.layout.dashboard_therapist_cell, parent, false))
            COMIC_ID -> TileViewHolder(inflater.inflate(R.layout.dashboard_comic_cell, parent, false))
            QUOTE_ID -> TileViewHolder(inflater.inflate(R.layout.dashboard_quote_cell, parent, false))
            else -> throw IllegalArgumentException("Unknown home tile type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Data-carrying tiles are matched by type. Therapist, Comic and Quote are compared by
        // equality with single values.
        when (val tile = homeTileTypeMap[position]) {
            is HomeTileType.Todo -> {
                val todoViewHolder = holder as DashboardTodoViewHolder
                // A Phq9 entry shows only its next homework. NonPhq9 passes the whole list plus
                // whether it is for today.
                when (val featuredHomework = tile.featuredHomework) {
                    is FeaturedHomework.Phq9 -> todoViewHolder.bindPhq(featuredHomework.nextHomework, tile)
                    is FeaturedHomework.NonPhq9 -> todoViewHolder.bindNonPhq(
                        featuredHomework.homeworks, featuredHomework.isToday, tile
                    )
                }
            }
            is HomeTileType.CreateGoals -> (holder as SetGoalViewHolder).bind(
                homeClickListener, tile.removed, tile.skippedSettingGoal
            )
            is HomeTileType.TrackGoals -> (holder as GoalInProgressViewHolder).bind(tile.goal, homeClickListener)
            is HomeTileType.WhatsNew -> (holder as DashboardWhatsNewViewHolder).bind(tile.whatsNewTileTypeList)
            // The whole card is the tap target, and the listener receives the tile itself.
            HomeTileType.Therapist -> holder.itemView.setOnClickListener {
                homeClickListener.onHomeItemClicked(tile)
            }
            HomeTileType.Comic -> {
                // The comic URL is read through DashboardHelper on each bind, and Glide loads it
                // into the cell's image view.
                Glide.with(context)
                    .load(DashboardHelper.getComicUrl(context))
                    .into(holder.itemView.findViewById<ImageView>(R.id.comic_imageView))
                holder.itemView.setOnClickListener { homeClickListener.onHomeItemClicked(tile) }
            }
            HomeTileType.Quote -> {
                // No quote is shown when the stored one cannot be read.
                val quote = DashboardHelper.getQuote(context)
                // With a null quote both texts are set to null, which also clears whatever a
                // recycled cell showed before.
                holder.itemView.findViewById<TextView>(R.id.quote_textView).text = quote?.text
                holder.itemView.findViewById<TextView>(R.id.quote_author_textView).text = quote?.author
            }
        }
    }
}
