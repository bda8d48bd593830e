/*
 * Shows photos in a four-column grid, lets the user switch folders from a panel opened from the
 * toolbar title, and returns the selected images to the caller. AlbumPresenter does the loading:
 * onResumeRefresh asks it to check storage permission, showFolderMap answers by loading the
 * "all_photo" key, and showImages fills the grid. Tapping the title either closes the open folder
 * panel or asks for the folder list, which showFolders opens only when it is not empty. The
 * confirm button's label and state follow the adapter's selection count. Confirming sets
 * isConfirmed, so onBackPressed returns the chosen photos with result code 263.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.ImageFolderVO
import com.normerio.been.ImageMediaVO
import com.normerio.mvpframework.presenter.AlbumPresenter
import com.normerio.ui.adapter.ImageFolderAdapter
import com.normerio.ui.adapter.ImageSelectAdapter
import com.normerio.ui.viewHolder.ImageFolderViewHolder
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.SpaceItemDecoration
import com.normerio.widget.WrapContentGridLayoutManager
import com.normerio.widget.WrapContentLinearLayoutManager
import contract3.ImageFolderView
import app.binding.ActivitySelectPhotoBinding
import app.binding.ToolbarSearchBinding
import java.util.LinkedHashMap

class SelectPhotoActivity : BaseMvpActivity<AlbumPresenter, ActivitySelectPhotoBinding>(), ImageFolderView {

    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding
    /**
     * Built in init rather than in bindViews, so it exists before any view callback runs; its
     * listener only touches mBinding when the selection count changes.
     */
    private val mPhotoAdapter: ImageSelectAdapter
    private val mGridLayoutManager: WrapContentGridLayoutManager

    /**
     * Confirm label from the "-CONFIRM_NAME-" extra; it stays empty until onBundleReady sets it.
     */
    private var mConfirmText: String = ""

    private var mFolderAdapter: ImageFolderAdapter? = null
    private val mFolderLayoutManager: WrapContentLinearLayoutManager

    /**
     * Both arrows get default images in init and are replaced in bindViews. The up arrow shows
     * while the folder panel is open, the down arrow while it is closed.
     */
    private var mArrowUpDrawable: Drawable
    private var mArrowDownDrawable: Drawable
    /**
     * Read from "-FREE_TAG-" and handed to the photo adapter in bindViews.
     */
    private var isFree = false
    /**
     * Only the confirm button sets this. A back press without it leaves without packing any
     * photos.
     */
    private var isConfirmed = false

    companion object {
        fun start(baseActivity: BaseActivity, isFree: Boolean) {
            // The confirm label defaults to the R.string.mysend text.
            startSelect(baseActivity, isFree, ResourceUtils.getString(R.string.mysend))
        }

        fun startSelect(baseActivity: BaseActivity, isFree: Boolean, confirm: String) {
            val intent = Intent(baseActivity, SelectPhotoActivity::class.java)
            val extras = Bundle()
            extras.putBoolean("-FREE_TAG-", isFree)
            extras.putString("-CONFIRM_NAME-", confirm)
            intent.putExtras(extras)
            // The caller receives request code 254, answered with result code 263 when photos are
            // confirmed.
            baseActivity.startActivityForResult(intent, 254)
        }
    }

    init {
        mPhotoAdapter = ImageSelectAdapter(this, object : ImageSelectAdapter.SelectionListener {
            override fun onSelectionCountChanged(count: Int) {
                // With zero selected, the button shows the bare label and is disabled. Otherwise
                // the count is appended, so label L with 3 selected reads "L(3)".
                if (count == 0) {
                    mBinding.confirmButton.text = mConfirmText
                    mBinding.confirmButton.isEnabled = false
                    mBinding.confirmButton.setSolid(ResourceUtils.getColorById(R.color.button_disabled))
                } else {
                    mBinding.confirmButton.text = "$mConfirmText($count)"
                    mBinding.confirmButton.isEnabled = true
                    mBinding.confirmButton.setSolid(ResourceUtils.getColorById(R.color.theme_accent))
                }
            }

            override fun onConfirm() {
                // Confirming from inside the adapter goes through the button's click, so it takes
                // the same onConfirmClick path.
                mBinding.confirmButton.performClick()
            }
        })

        // 设置一行显示4个
        mGridLayoutManager = WrapContentGridLayoutManager(this, 4)

        // Folder
        mFolderLayoutManager = WrapContentLinearLayoutManager(this)
        mArrowUpDrawable = ResourceUtils.getDrawableById(R.mipmap.ic_arrow_up_default)
        mArrowDownDrawable = ResourceUtils.getDrawableById(R.mipmap.ic_arrow_down_default)
    }

    private fun onConfirmClick(view: View) {
        // The flag is set before onBackPressed so that the override below packs the selection into
        // the result.
        isConfirmed = true
        onBackPressed()
    }

    private fun onTitleClick(view: View) {
        // The title acts as a toggle. An open panel is closed here and its arrow reset to down. A
        // closed panel is not opened here, only once the presenter hands a non-empty list to
        // showFolders.
        if (mBinding.folderPanel.visibility == View.VISIBLE) {
            mBinding.folderPanel.visibility = View.GONE

            mToolbarMainTitleBar.rightAction.setCompoundDrawables(null, null, mArrowDownDrawable, null)
        } else {
            presenter?.loadFolderList()
        }
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        // The permission check runs on every refresh, not only the first one.
        presenter?.checkStoragePermission()
    }

    override fun onBundleReady(arguments: Bundle) {
        // getBoolean gives false when the extra is absent.
        isFree = arguments.getBoolean("-FREE_TAG-")
        mConfirmText = arguments.getString("-CONFIRM_NAME-", ResourceUtils.getString(R.string.mysend))
    }

    override fun requiresBundle(): Boolean {
        return true
    }

    override fun showFolderMap(allResult: LinkedHashMap<String, ImageFolderVO>) {
        LogUtils.d(allResult.size)

        // The map's size is only logged. The grid starts on the "all_photo" key, which matches the
        // R.string.all_photos title set in bindViews.
        presenter?.loadFolderByKey("all_photo")
    }

    override fun showFolders(folders: List<ImageFolderVO>) {
        LogUtils.d("showAlbum $folders")
        // An empty list leaves the panel closed and the arrow unchanged.
        if (folders.isNotEmpty()) {
            mFolderAdapter?.setFolders(folders)
            mBinding.folderPanel.visibility = View.VISIBLE

            mToolbarMainTitleBar.rightAction.setCompoundDrawables(null, null, mArrowUpDrawable, null)
        }
    }

    override fun showImages(result: List<ImageMediaVO>) {
        LogUtils.d(result.size)
        mPhotoAdapter.setImageList(result)
    }

    override fun bindBackButton() {
        super.bindBackButton()

        mBinding.confirmButton.setOnClickListener(this::onConfirmClick)
        // The button starts disabled in the disabled colour until onSelectionCountChanged reports
        // a count above zero.
        mBinding.confirmButton.isEnabled = false
        mBinding.confirmButton.setSolid(ResourceUtils.getColorById(R.color.button_disabled))
    }

    override fun onBackPressed() {
        if (isConfirmed) {
            val intent = Intent()
            val extras = Bundle()
            // The selected images come back to the caller under the "photos" key;
            // putParcelableArrayList needs them as an ArrayList of Parcelable items.
            val photos = mPhotoAdapter.getSelectedImages()
            extras.putParcelableArrayList("photos", photos)
            intent.putExtras(extras)

            setResult(263, intent)
        }
        // This runs whether or not a result was set, so the caller gets the photos only after a
        // confirm.
        super.onBackPressed()
    }

    override fun bindViews() {
        super.bindViews()
        mBinding.confirmButton.setText(mConfirmText)

        mPhotoAdapter.setConfirmName(mConfirmText)

        // These replace the images assigned in init. The bounds below are set on the new objects,
        // which setCompoundDrawables needs because it draws each drawable with its own bounds.
        mArrowUpDrawable = ResourceUtils.getDrawableById(R.mipmap.ic_arrow_up)
        mArrowDownDrawable = ResourceUtils.getDrawableById(R.mipmap.ic_arrow_down)

        mToolbarMainTitleBar = mBinding.toolbarMainTitleBar
        mToolbarMainTitleBar.rightAction.visibility = View.VISIBLE
        val padding = ResourceUtils.getDimenPixels(R.dimen.folder_title_padding)
        mToolbarMainTitleBar.rightAction.setPadding(padding, padding, padding * 2, padding)
        mToolbarMainTitleBar.rightAction.background = ResourceUtils.getDrawableById(R.drawable.bg_folder_title)
        mToolbarMainTitleBar.rightAction.text = ResourceUtils.getString(R.string.all_photos)
        mToolbarMainTitleBar.rightAction.gravity = Gravity.CENTER
        mToolbarMainTitleBar.rightAction.drawablePaddingLeft = ResourceUtils.getDimenPixels(R.dimen.folder_arrow_size).toFloat()
        mToolbarMainTitleBar.rightAction.drawableTint = ResourceUtils.getColorById(R.color.theme_accent)
        mToolbarMainTitleBar.rightAction.setDrawable(mArrowUpDrawable)
        // With padding p and arrow size s, each arrow spans x from p to p + s and y from 0 to s.
        mArrowUpDrawable.setBounds(padding,
                0,
                ResourceUtils.getDimenPixels(R.dimen.folder_arrow_size) + padding,
                ResourceUtils.getDimenPixels(R.dimen.folder_arrow_size))
        mArrowDownDrawable.setBounds(padding,
                0,
                ResourceUtils.getDimenPixels(R.dimen.folder_arrow_size) + padding,
                ResourceUtils.getDimenPixels(R.dimen.folder_arrow_size))
        mToolbarMainTitleBar.rightAction.setCompoundDrawables(null, null, mArrowDownDrawable, null)
        mToolbarMainTitleBar.rightAction.setOnClickListener(this::onTitleClick)

        titleBar?.setText(ResourceUtils.getString(R.string.myback))

        mPhotoAdapter.isFree = isFree
        mBinding.photoList.setHasFixedSize(true)
        mBinding.photoList.layoutManager = mGridLayoutManager
        // The spacing decoration is given 4 columns to match the grid's span count.
        mBinding.photoList.addItemDecoration(SpaceItemDecoration(ResourceUtils.getDimenPixels(R.dimen.photo_grid_spacing), 4))
        mBinding.photoList.adapter = mPhotoAdapter

        mFolderAdapter = ImageFolderAdapter(this, object : ImageFolderViewHolder.OnFolderClickListener {
            override fun onFolderClick(vo: ImageFolderVO) {
                LogUtils.i(vo)
                mToolbarMainTitleBar.rightAction.text = vo.name
                mBinding.folderPanel.visibility = View.GONE

                // The folder's path, not its display name, is the key for loadFolderByKey, just as
                // "all_photo" is for the full album.
                presenter?.loadFolderByKey(vo.folderPath)

                mToolbarMainTitleBar.rightAction.setCompoundDrawables(null, null, mArrowDownDrawable, null)
            }
        })
        mBinding.folderList.setHasFixedSize(true)
        mBinding.folderList.layoutManager = mFolderLayoutManager
        mBinding.folderList.adapter = mFolderAdapter
    }

    override fun createPresenter(): AlbumPresenter {
        val presenter = AlbumPresenter(this)
        // The view is attached as soon as the presenter is built, before it is returned to the
        // base class.
        presenter.attachView(this)
        return presenter
    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivitySelectPhotoBinding {
        return ActivitySelectPhotoBinding.inflate(layoutInflater)
    }
}
