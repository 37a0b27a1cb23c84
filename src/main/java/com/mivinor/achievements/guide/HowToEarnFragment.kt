/*
 * Builds the how-to-earn screen: it inflates the layout, gets a HowToEarnViewModel scoped to this
 * fragment and attaches an initially empty HowToEarnAdapter to the recycler view. Each emission
 * from the model's howToEarnPoints replaces the adapter's list and redraws every row.
 */
package com.mivinor.achievements.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R

class HowToEarnFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_how_to_earn, container, false)
        val model = ViewModelProviders.of(this)[HowToEarnViewModel::class.java]
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        val adapter = HowToEarnAdapter()

        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        // Observing with viewLifecycleOwner ties updates to the view's lifetime, so a recreated
        // view registers a fresh observer instead of piling them up.
        model.howToEarnPoints.observe(viewLifecycleOwner) { howToEarnPointsList ->
            adapter.setHowToEarnPoints(howToEarnPointsList)
            // This call is required because setHowToEarnPoints only swaps the reference, and
            // without it the old rows would stay on screen.
            adapter.notifyDataSetChanged()
        }

        return view
    }
}
