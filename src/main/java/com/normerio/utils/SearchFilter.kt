/*
 * Filters a fixed list as the user types in a search bar. The filtering runs on one shared
 * background thread, and the result goes to a callback on the main thread. Each text change
 * cancels any pending run and schedules a new one 150 ms after the edit, so only the last edit in
 * a quick burst is filtered. Each item goes through FilterListener.filter with the current text,
 * and the non-null returns, which may be different objects from the inputs, form the result list.
 */
package com.normerio.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.normerio.widget.SimpleTextWatcher
import app.binding.SearchBarBinding

class SearchFilter<T>(detail:String, searchBarBinding: SearchBarBinding, private val items: List<T>, private val filterListener: FilterListener<T>,method: (List<T>) -> Unit) {
    // 检索控件
    private val searchEditText: EditText
    private val closeButton: ImageView
    private val detailView: TextView
    // 要检索的文字
    private var searchText = ""

    // 用于主线程异步更新列表UI
    private val mainHandler = Handler(Looper.getMainLooper())
    //后台线程用于过滤列表
    private val workerHandler: Handler
    // 在后台线程执行的过滤任务
    private val filterRunnable: Runnable
    init {
        searchEditText = searchBarBinding.search
        closeButton=searchBarBinding.close
        detailView=searchBarBinding.detail
        detailView.text=detail

        // All instances share one worker thread.
        workerHandler = Handler(sharedWorkerThread.looper)

        //限定检索限制函数
        filterRunnable = Runnable{
            val tempList = ArrayList<T>()
            // The text is read once at the start, so every item in this run is matched against the
            // same string.
            val text = searchText
            for (item in items) {
                val result = filterListener.filter(item,text)
                if(result != null){
                    tempList.add(result)
                }
            }
            mainHandler.post{
                method.invoke(tempList)
            }
        }

        // remove old
        if(searchEditText.tag != null){
            searchEditText.removeTextChangedListener(searchEditText.tag
                as TextWatcher)
        }
        val c2 = object: SimpleTextWatcher(){
            override  fun afterTextChanged( e: Editable) {
                //debounce是结合handler使用全局【变量】来实现简单的防抖
                searchText = e.toString()
                if(TextUtils.isEmpty(searchText)){
                    closeButton.visibility= View.INVISIBLE
                }else{
                    closeButton.visibility= View.VISIBLE
                }
                workerHandler.postDelayed(filterRunnable, 150)
            }

            // 文字变化时取消尚未执行的过滤
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                workerHandler.removeCallbacks(filterRunnable)
            }
        }
        searchEditText.tag =c2 as TextWatcher
        searchEditText.addTextChangedListener(c2)
        // Clearing the text also fires afterTextChanged, which hides the close button and
        // schedules a filter with the empty string.
        closeButton.setOnClickListener(View.OnClickListener {clearSearch(it)})
    }

    private fun clearSearch(view: View) {
        searchEditText.setText("")
        searchText = ""
    }

    /**
     * Runs the filter at once with the field's current text, skipping the 150 ms delay.
     */
    fun performSearch(){
        searchText = searchEditText.text.toString()
        workerHandler.post(filterRunnable)
    }

    fun interface FilterListener<T> {
        /**
         * Returning null leaves the item out of the result list.
         */
        fun filter(vo: T, searchText: String): T?
    }

    companion object {
        /**
         * Started on first use and never quit, so the thread lasts as long as the process.
         */
        private val sharedWorkerThread: HandlerThread by lazy {
            HandlerThread("MyHandlerThread").also { it.start() }
        }
    }

}
