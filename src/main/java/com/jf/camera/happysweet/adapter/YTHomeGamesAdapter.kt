/*
 * Binds brain teasers to rows that show a question, a hidden answer and a button. The button
 * passes its row position to the listener given to setOnItemChildClickListener. Calling addClick
 * for that position records it in the answered set and rebinds the row, so the answer shows.
 * setNewInstance forgets every shown answer before swapping the list; setList keeps them.
 */
package com.jf.camera.happysweet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.model.BrainsBean

/**
 * The brain teasers of the home list; an item's answer shows once addClick is called for it.
 */
class YTHomeGamesAdapter : RecyclerView.Adapter<YTHomeGamesAdapter.Holder>() {
    private var data: MutableList<BrainsBean> = ArrayList()
    /**
     * Holds positions, not items: after setList, whatever teaser now sits at an answered position
     * shows its answer.
     */
    private val answered = HashSet<Int>()
    private var childClickListener: OnItemChildClickListener? = null

    fun setNewInstance(list: MutableList<BrainsBean>?) {
        answered.clear()
        setList(list)
    }

    fun setList(list: MutableList<BrainsBean>?) {
        // A null list becomes an empty one, so getItemCount gives 0.
        data = list ?: ArrayList()
        notifyDataSetChanged()
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        childClickListener = listener
    }

    /** Shows the answer of the item at position. */
    fun addClick(position: Int) {
        answered.add(position)
        notifyItemChanged(position)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_games, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.question.text = item.question
        holder.answer.text = item.answer
        holder.answer.visibility = if (position in answered) View.VISIBLE else View.GONE
        // The position is read when the click happens, not when the row is bound, so the listener
        // gets the row's current place. During a layout change it can be NO_POSITION (-1).
        holder.button.setOnClickListener { childClickListener?.onItemChildClick(this, it, holder.adapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val question: TextView = view.findViewById(R.id.tv_game_question)
        val answer: TextView = view.findViewById(R.id.tv_game_answer)
        val button: TextView = view.findViewById(R.id.home_drawing_tv)
    }

    fun interface OnItemChildClickListener {
        fun onItemChildClick(adapter: YTHomeGamesAdapter, view: View, position: Int)
    }
}
