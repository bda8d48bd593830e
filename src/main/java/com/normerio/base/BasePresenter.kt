package com.normerio.base

/**
 * A base class for MVP Presenter
 */
open class BasePresenter<V : MvpView>(protected val activity : BaseActivity) {
    /**
     * Null until attachView and again after detachView. Check isViewAttached before using the
     * view.
     */
    private var mView: V? = null

    /** The view as the presenters read it; getView()/setView() stay for callers that call them. */
    protected var view: V?
        @JvmName("readView") get() = mView
        @JvmName("writeView") set(value) { mView = value }

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        this.view = null
    }

    protected fun getView(): V? {
        return view
    }

    protected fun setView(view: V?) {
        this.view = view
    }

    fun isViewAttached(): Boolean {
        return this.view != null
    }

    /** The same check, for callers that read it as a property. */
    @get:JvmName("viewAttached")
    val isViewAttached: Boolean
        get() = isViewAttached()

}
