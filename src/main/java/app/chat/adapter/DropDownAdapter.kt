/*
 * Backs an Android adapter view with a list of strings, inflating a new row binding on every
 * getView call without reusing the passed-in view. Each row shows its string, reports taps by
 * position to the listener, and hides its divider on the last row.
 */
package app.chat.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.bluetooth.chat.DropItemClickListener
import app.ui.binding.DropItemBinding

class DropDownAdapter(
    private val context: Context,
    lstDropItems: List<String>,
    private val dropListener: DropItemClickListener
) : BaseAdapter() {
    private val items: List<String> = lstDropItems

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so callers must tell rows apart by position.
        return 0
    }

    /**
     * Holds only the most recently inflated row, replaced on each getView call.
     */
    lateinit var binding: DropItemBinding

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        sharedDropListener = dropListener
        // Throws ClassCastException if the adapter was built with a non-Activity context.
        val inflater: LayoutInflater = (context as Activity).layoutInflater
        binding =
            DropItemBinding.inflate(inflater, parent, false)
        binding.tvDropItem.setText(items[position])
        binding.layoutDropItem.setOnClickListener {

            dropListener.onItemClick(position)

        }
        // The last entry has no divider below it
        if (items.size - 1 == position) {
            binding.viewDivider.visibility = View.GONE
        }
        return binding.root
    }

    companion object {
        private var sharedDropListener: DropItemClickListener? = null
    }
}
