/*
 * Base screen that nests each page layout inside a shared root layout, binds click handlers, sets
 * up the immersive status bar, launches activities with custom animations and shows a banner when
 * the network drops. onCreate inflates the layout, passes the launching intent to handleIntent and
 * calls registerReceivers, and onPostCreate then runs initView. onDestroy releases the presenter
 * and the collected disposables and calls unregisterReceivers. The start methods all read the
 * fields newEnterAnim and oldExitAnim, so the animations a caller sets stay in effect for later
 * launches until startActivity(Intent) resets them.
 */
package com.lorleria.shop.lib.common.base.activity

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.lorleria.shop.lib.common.AppManager
import com.lorleria.shop.lib.common.R
import com.lorleria.shop.lib.common.base.contract.BaseContract
import com.lorleria.shop.lib.common.base.fragment.BaseFragment
import com.lorleria.shop.lib.common.base.interfaces.ICheckNetwork
import com.lorleria.shop.lib.common.model.ClickViewEntity
import com.lorleria.shop.lib.common.model.LongClickViewEntity
import com.lorleria.shop.lib.common.utils.RxUtil
import com.lorleria.shop.lib.common.utils.SoftKeyboardUtil
import com.lorleria.shop.lib.common.utils.ViewUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import me.jessyan.autosize.utils.ScreenUtils
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.anim.FragmentAnimator

abstract class BaseActivity<P : BaseContract.Presenter> : SupportActivity(), BaseContract.View,
    ICheckNetwork {

    /**
     * getPresenter runs on the first read, so the presenter is not built until a subclass or
     * onDestroy touches it.
     */
    protected val mPresenter: P? by lazy {
        getPresenter()
    }

    /**
     *Rxjava 资源管理
     */
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * 沉浸式操作
     */
    protected val immersionBar: ImmersionBar by lazy {
        // Created on first use, either in initImmersionBar or when the network banner needs the
        // title bar height.
        ImmersionBar.with(hostActivity)
    }

    /**
     * 页面切换时新页面进入的动画
     */
    protected var newEnterAnim = R.anim.slide_in_right

    /**
     * 页面切换时旧页面退出的动画
     */
    protected var oldExitAnim = R.anim.no_anim

    /**
     * 点击事件
     */
    protected open val clickViews: ClickViewEntity?
        get() = null

    /**
     * 长按事件
     */
    protected open val longClickViews: LongClickViewEntity?
        get() = null


    /**
     * 返回本身
     */
    override val hostActivity: BaseActivity<*> by lazy {
        this
    }

    /**
     * 获取当前根布局ID
     */
    protected abstract fun getLayoutId(): Int

    /**
     * 获取Presenter
     */
    protected abstract fun getPresenter(): P

    protected open fun handleIntent(intent: Intent) {}

    /**
     * 是否关闭键盘
     */
    protected open fun needCloseKeyboard(): Boolean = true

    /**
     * 是否允许Activity被关闭
     */
    protected open fun allowFinish(): Boolean = true

    /**
     * 获取当前进入动画
     */
    protected open fun getOldEnterAnim(): Int = R.anim.no_anim

    /**
     * 获取当前退出动画
     */
    protected open fun getNewExitAnim(): Int = R.anim.slide_out_right

    protected open fun initView() {
        clickViews?.let {
            bindClickViews(it.listener, *it.views)
        }
        longClickViews?.let {
            bindLongClickViews(it.listener, *it.views)
        }

        initImmersionBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutId = getLayoutId()
        // A zero or negative id skips the layout, handleIntent and registerReceivers, but
        // onPostCreate still runs initView.
        if (layoutId <= 0) {
            return
        }
        setContentView(layoutId)

        //获取intent
        intent?.let {
            handleIntent(it)
        }

        //注册广播接收器
        registerReceivers()
    }

    /**
     * 用根布局嵌套
     */
    override fun setContentView(layoutResID: Int) {
        // Passing rootView as the parent makes View.inflate return rootView itself, so contentView
        // is the root layout holding the page layout.
        val rootView = View.inflate(hostActivity, R.layout.root, null) as ViewGroup
        val contentView = View.inflate(hostActivity, layoutResID, rootView)
        super.setContentView(contentView)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // initView runs here, after onCreate has set the layout, so the views named by clickViews
        // and longClickViews already exist.
        initView()
    }

    /**
     * 初始化沉浸式
     */
    protected open fun initImmersionBar() {
        // The bar is configured only when the layout has a view with this id, and titleBar keeps
        // that view clear of the status bar.
        val viewById = findViewById<View>(R.id.immersionBar)
        viewById?.let {
            immersionBar.let { it1 ->
                it1.statusBarDarkFont(true)
                it1.titleBar(viewById)
                it1.statusBarColor(R.color.black)
                it1.init()
            }
        }
    }

    private fun bindClickViews(listener: View.OnClickListener, vararg views: View) {
        views.forEach {
            // Each view goes through RxUtil.bindClick rather than a plain setOnClickListener.
            RxUtil.bindClick(it, listener)
        }
    }

    private fun bindLongClickViews(listener: View.OnLongClickListener, vararg views: View) {
        views.forEach {
            it.setOnLongClickListener(listener)
        }
    }


    /**
     * 注入注册广播接收器
     */
    protected open fun registerReceivers() {}


    override fun onDestroy() {
        super.onDestroy()

        // If mPresenter was never read before, this read calls getPresenter first.
        mPresenter?.onDestroy()
        RxUtil.dispose(mCompositeDisposable)

        unregisterReceivers()
    }


    /**
     * 注入注销广播接收器
     */
    protected open fun unregisterReceivers() {}

    /**
     * 添加disposable
     */
    protected fun addDisposable(disposable: Disposable?) {
        // Null disposables are ignored, so callers can pass the result of a nullable call
        // directly.
        if (disposable != null) {
            mCompositeDisposable.add(disposable)
        }
    }


    /**
     * 添加fragment
     * @param fragmentContentId 布局id
     */
    protected open fun addFragment(fragment: BaseFragment<*>, fragmentContentId: Int) {
        // Defaults to adding the fragment to the back stack with no animation.
        addFragment(fragment, fragmentContentId, true)
    }


    /**
     * @param enterAnim 当前页面进入动画
     * @param exitAnim  下个页面退出动画
     */
    protected open fun addFragment(
        fragment: BaseFragment<*>,
        fragmentContentId: Int,
        enterAnim: Int,
        exitAnim: Int
    ) {
        // Keeps the given animations and adds the fragment to the back stack.
        addFragment(fragment, fragmentContentId, enterAnim, exitAnim, true)
    }


    /**
     *
     * @param allowBackStack 是否加入回退栈
     */
    protected open fun addFragment(
        fragment: BaseFragment<*>,
        fragmentContentId: Int,
        allowBackStack: Boolean
    ) {
        // Uses no_anim for both animations and passes the back stack choice through.
        addFragment(
            fragment,
            fragmentContentId,
            R.anim.no_anim,
            R.anim.no_anim,
            allowBackStack
        )
    }


    /**
     * @param enterAnim      当前页面进入动画
     * @param exitAnim       下个页面退出动画
     * @param allowBackStack 是否加入回退栈
     */
    protected open fun addFragment(
        fragment: BaseFragment<*>, fragmentContentId: Int,
        enterAnim: Int, exitAnim: Int,
        allowBackStack: Boolean
    ) {
        // The arguments are enter, exit, pop enter and pop exit, so enterAnim plays when the
        // fragment appears, exitAnim plays when it is popped, and the other two do nothing.
        fragment.setFragmentAnimator(
            FragmentAnimator(
                enterAnim,
                R.anim.no_anim,
                R.anim.no_anim,
                exitAnim
            )
        )
        // The final true lets the fragment play its animator when it loads.
        loadRootFragment(fragmentContentId, fragment, allowBackStack, true)
    }

    /**
     *
     * 点击返回键的时候回调
     */
    override fun onBackPressedSupport() {
        if (allowFinish()) {
            val fragmentManager = supportFragmentManager
            // With a root fragment and one pushed fragment the count is 2, so back pops one; at a
            // count of 1 or 0 the activity closes. When allowFinish is false, back does nothing at
            // all.
            if (fragmentManager.backStackEntryCount > 1) {
                pop()
            } else {
                AppManager.INSTANCE.finishActivity()
            }
        }
    }

    /**
     * 点击空白地方的时候隐藏键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_UP counts; a touch on empty space or on a container hides the keyboard,
        // while a touch on a leaf view such as an input field keeps it open. The event is still
        // dispatched as usual.
        if (needCloseKeyboard() && ev.action == MotionEvent.ACTION_UP) {
            val touchView: View? = ViewUtil.getViewAtActivity(window, ev.x, ev.y)
            if (touchView == null || touchView is ViewGroup) {
                SoftKeyboardUtil.hideKeyboard(hostActivity)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    open fun startActivity(
        intent: Intent,
        newEnterAnim: Int?,
        oldExitAnim: Int?
    ) {
        // A null argument keeps the value already in the field, and a non-null one stays stored
        // for later launches.
        try {
            newEnterAnim?.let {
                this.newEnterAnim = it
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            oldExitAnim?.let {
                this.oldExitAnim = it
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        startActivityWithAnim(intent)
    }

    override fun startActivity(intent: Intent) {
        // Resets both fields to the defaults, so custom animations from an earlier call do not
        // carry over.
        newEnterAnim = R.anim.slide_in_right
        oldExitAnim = R.anim.no_anim
        startActivityWithAnim(intent)
    }

    /**
     * 带有动画的启动activity
     */
    private fun startActivityWithAnim(intent: Intent) {
        // The custom animation bundle travels with the intent through ContextCompat.startActivity.
        val optionsCompat = ActivityOptionsCompat.makeCustomAnimation(
            hostActivity,
            newEnterAnim, oldExitAnim
        )
        ContextCompat.startActivity(hostActivity, intent, optionsCompat.toBundle())
    }

    open fun startActivityForResult(
        intent: Intent,
        requestCode: Int,
        newEnterAnim: Int?,
        oldExitAnim: Int?
    ) {
        try {
            newEnterAnim?.let {
                this.newEnterAnim = it
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            oldExitAnim?.let {
                this.oldExitAnim = it
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The two-argument overload reads the fields and never resets them, so it uses whatever
        // animations were set last.
        startActivityForResult(intent, requestCode)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Uses the current field values, which may be left over from an earlier call to either
        // overload with custom animations.
        val optionsCompat = ActivityOptionsCompat.makeCustomAnimation(
            this, newEnterAnim, oldExitAnim
        )
        ActivityCompat.startActivityForResult(
            hostActivity,
            intent,
            requestCode,
            optionsCompat.toBundle()
        )
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the closing transition applies; by default the page
        // underneath stays still while this page slides out to the right.
        overridePendingTransition(
            getOldEnterAnim(),
            getNewExitAnim()
        )
        // Hides the keyboard as the page closes.
        SoftKeyboardUtil.hideKeyboard(hostActivity)
    }


    /**
     * Both overloads forward to the package-level toast functions.
     */
    fun toast(text: CharSequence) = com.lorleria.shop.lib.common.toast(text)
    fun toast(@StringRes textId: Int) = com.lorleria.shop.lib.common.toast(textId)


    ////////////////////////////////////////////////////////////////
    /////////////////////////网络监听///////////////////////////////////
    ////////////////////////////////////////////////////////////////
    private var networkView: View? = null

    /**
     * Network checks are on by default, and a subclass can return false to turn them off.
     */
    override fun needCheckNetwork(): Boolean = true

    override fun networkAvailable() {
        networkView?.visibility = View.GONE
    }

    override fun networkUnavailable() {
        // The first outage inflates the banner and adds it once, and later outages only make it
        // visible again.
        if (networkView == null) {
            networkView = View.inflate(hostActivity, R.layout.view_network, null)
            networkView!!.setOnClickListener {
                toast("网络检测")
            }

            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT
            )
            val marginLayoutParams = ViewGroup.MarginLayoutParams(layoutParams)

            val params =
                immersionBar.barParams
            // The banner sits below the title bar. If that bar reports no height, the margin is
            // the status bar height plus the toolbar height, so 72 px plus 168 px gives a 240 px
            // margin.
            val barViewHeight = params?.titleBarView?.height ?: 0
            if (barViewHeight > 0) {
                marginLayoutParams.topMargin = barViewHeight
            } else {
                marginLayoutParams.topMargin = ScreenUtils.getStatusBarHeight()
                val toolbar = findViewById<View>(R.id.toolbar)
                if (toolbar != null) {
                    ((toolbar.height
                            + marginLayoutParams.topMargin).let { marginLayoutParams.topMargin = it })
                }
            }

            // addContentView lays the banner over the existing content instead of pushing it down.
            addContentView(networkView, marginLayoutParams)
        } else {
            networkView!!.visibility = View.VISIBLE
        }
    }

}
