/*
 * Inflates the how-it-works screen and fills its recycler view with the fixed guide steps as a
 * vertical linear list.
 */
package com.mivinor.achievements.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R

class HowItWorksFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_how_it_works, container, false)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)

        // The adapter resolves its strings from this view's context when it is created, so nothing
        // has to be loaded or observed afterwards.
        val adapter = HowItWorksAdapter(view.context)
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            // Inside run, the bare name adapter resolves to the local val, so this. is needed to
            // assign the RecyclerView's own property.
            this.adapter = adapter
        }

        return view
    }
}
