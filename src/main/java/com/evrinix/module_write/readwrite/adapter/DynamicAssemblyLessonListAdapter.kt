/*
 * Inflates the write_item_dynamic_assembly layout for each RecyclerView row and wraps it in a
 * LessonViewHolder, which keeps no view references and binds no data.
 */
package com.evrinix.module_write.readwrite.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evrinix.module_write.R

class DynamicAssemblyLessonListAdapter :
    RecyclerView.Adapter<DynamicAssemblyLessonListAdapter.LessonViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LessonViewHolder {
        // Passing parent with attachToRoot false lets the row's layout params resolve against the
        // RecyclerView, while the RecyclerView attaches the view itself.
        return LessonViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.write_item_dynamic_assembly, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: LessonViewHolder, position: Int) {
    }

    class LessonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
