/*
 * Shows a bottom dialog with a non-cyclic wheel of items and a confirm button. The selected index
 * is kept in the confirm view's tag, which is seeded with the starting item and updated on every
 * wheel selection. Pressing confirm passes the index to the ResultCallback and closes the dialog.
 */
package com.normerio.widget.customDialogBuilder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.normerio.R
import com.normerio.ui.adapter.ArrayWheelAdapter
import com.normerio.widget.BottomDialog
import com.normerio.widget.ResultCallback

class WheelPickerDialogBuilder<T : Any>(private val context: Context,
                                  private var items: List<T>,
                                  private var onItemClickListener: ResultCallback<Int>) {

    private fun onConfirmClick(view: TextView, builder: WheelPickerDialogBuilder<T>, dialog: BottomDialog, v: View?) {
        // The tag is always an Int here, because create sets it before the click listener is
        // attached and setItemTag only ever stores positions.
        val value = view.tag as Int
        builder.onItemClickListener.onResult(value)
        dialog.dismiss()
    }


    private fun setItemTag(view: TextView, position: Int) {
        view.tag = position
    }


    fun create(currentItem: Int): BottomDialog {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialog = BottomDialog(context, R.style.DialogTheme)
        val content = inflater.inflate(R.layout.dialog_wheel_picker, null)
        val confirm = content.findViewById<TextView>(R.id.wheel_confirm)

        val wheelPicker = content.findViewById<WheelView>(R.id.wheel_view)

        wheelPicker.setAdapter(ArrayWheelAdapter(items))
        wheelPicker.setCyclic(false)
        wheelPicker.setCurrentItem(currentItem)
        // Seeding the tag means confirming without scrolling returns the starting index: create(2)
        // followed by confirm calls onResult(2).
        confirm.tag = currentItem

        confirm.setOnClickListener { v -> onConfirmClick(confirm, this, dialog, v) }

        // Each wheel selection overwrites the tag, so confirm reports the last index the wheel
        // settled on.
        wheelPicker.setOnItemSelectedListener { index -> setItemTag(confirm, index) }


        dialog.addContentView(
            content,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        return dialog
    }

}
