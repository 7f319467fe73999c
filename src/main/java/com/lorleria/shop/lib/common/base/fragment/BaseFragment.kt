/*
 * Base fragment on SupportFragment that inflates the subclass layout and runs overridable hooks in
 * onViewCreated: argument handling, then click binding, then receiver registration. onDestroy
 * undoes this in order: presenter, disposables, receivers. Click subscriptions and anything passed
 * to addDisposable share one CompositeDisposable that is disposed at destroy. All addFragment
 * overloads end in the five-argument form. That form either loads a root fragment through the host
 * activity or starts the fragment for a result through an extra transaction. The requestCode
 * variants pass their code through a field that is set before delegating and reset afterwards.
 */
package com.lorleria.shop.lib.common.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

import com.lorleria.shop.lib.common.R
import com.lorleria.shop.lib.common.base.activity.BaseActivity
import com.lorleria.shop.lib.common.base.contract.BaseContract
import com.lorleria.shop.lib.common.model.ClickViewEntity
import com.lorleria.shop.lib.common.utils.RxUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import me.yokeyword.fragmentation.anim.FragmentAnimator
import me.yokeyword.fragmentation.SupportFragment

/**
 * Fragment基类 所有Fragment均继承于他
 * P ： BaseContract.Presenter
 */
abstract class BaseFragment<P : BaseContract.Presenter> : SupportFragment(), BaseContract.View {
    /**
     * 获取用于存放订阅事件的CompositeDisposable，以方便在View销毁时一并销毁
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Presenter
     */
    protected val mPresenter: P by lazy {
        // Evaluated on first read of mPresenter, so the abstract getter runs once; if nothing read
        // it earlier, the call in onDestroy creates it only to destroy it.
        presenter
    }

    /**
     * 宿主Activity
     */
    override val hostActivity: BaseActivity<*> by lazy {
        // Cached on first read; the cast throws if the fragment has no activity or its activity is
        // not a BaseActivity.
        activity as BaseActivity<*>
    }

    /**
     * Holds the code set by the requestCode overloads for their one add; 0 for adds that do not
     * pass one.
     */
    private var requestCode: Int = 0


    /**
     * 获取Presenter
     */
    protected abstract val presenter: P

    /**
     * 返回布局文件id
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun tag(): String


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(getLayoutId(), container, false)

    /**
     * 处理传递过来的参数
     */
    @CallSuper
    protected open fun handleArguments(bundle: Bundle) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only when arguments exist, and before initCustomerView, so views can be set up from
        // the parsed arguments.
        arguments?.let { handleArguments(it) }


        //初始化控件点击
        initCustomerView(view, savedInstanceState)
        //注册接收器
        registerReceivers()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Hides the soft keyboard whenever this fragment stops being the visible one.
        hideSoftInput()
    }

    /**
     * 初始化控件点击
     */
    protected open fun initCustomerView(view: View, savedInstanceState: Bundle?) {
        // Nothing is bound unless a subclass returns a ClickViewEntity; its views array is spread
        // into the vararg.
        getClickViews()?.let { bindClickViews(it.listener, *it.views) }
    }

    /**
     * 需要绑定点击事件的控件
     */
    protected open fun getClickViews(): ClickViewEntity? {
        return null
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickViews(listener: View.OnClickListener, vararg views: View) {
        views.forEach {
            // Each click subscription goes into the shared composite so onDestroy disposes it.
            mCompositeDisposable.add(RxUtil.bindClick(it, listener))
        }
    }

    /**
     * 动态注册EventBus事件、BroadcastReceiver、动态注册
     */
    protected open fun registerReceivers() {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()
        //view销毁时，需要将注册的disposable一并销毁
        RxUtil.dispose(mCompositeDisposable)
        //解除事件绑定
        unregisterReceivers()
    }

    /**
     * 动态解除注册EventBus事件、BroadcastReceiver、动态注册
     */
    protected open fun unregisterReceivers() {
    }

    protected fun addDisposable(disposable: Disposable?) {
        // A null disposable is ignored.
        disposable?.let { mCompositeDisposable?.add(it) }
    }

    protected open fun addFragment(fragment: BaseFragment<*>, @IdRes fragmentContentId: Int) {
        addFragment(fragment, fragmentContentId, true)
    }

    protected open fun addFragment(fragment: BaseFragment<*>, @IdRes fragmentContentId: Int, animIn: Int, animOut: Int) {
        addFragment(fragment, fragmentContentId, animIn, animOut, true)
    }

    protected open fun addFragment(fragment: BaseFragment<*>, @IdRes fragmentContentId: Int, allowBackStack: Boolean) {
        addFragment(fragment, fragmentContentId, R.anim.no_anim, R.anim.no_anim, allowBackStack)
    }

    /**
     * The enter animation and the pop-exit animation are the caller's, the other two are always
     * no_anim; without allowBackStack the fragment is loaded into fragmentContentId as the host
     * activity loads one, with no back stack entry.
     */
    protected open fun addFragment(fragment: BaseFragment<*>, @IdRes fragmentContentId: Int, animIn: Int, animOut: Int, allowBackStack: Boolean) {
        if (!allowBackStack) {
            fragment.setFragmentAnimator(FragmentAnimator(animIn, R.anim.no_anim, R.anim.no_anim, animOut))
            // The requestCode field is not read on this path, so a requestCode overload with
            // allowBackStack false gets no result code.
            return hostActivity.loadRootFragment(fragmentContentId, fragment, false, true)
        }
        // fragmentContentId is not read on this path.
        val transaction = extraTransaction()
        transaction.setCustomAnimations(animIn, R.anim.no_anim, R.anim.no_anim, animOut)
        // Passes the stored requestCode, which is 0 unless a requestCode overload is adding.
        transaction.startForResult(fragment, requestCode)
    }

    protected open fun addFragment(fragment: BaseFragment<*>, @IdRes fragmentContentId: Int, requestCode: Int) {
        addFragment(fragment, fragmentContentId, true, requestCode)
    }

    protected open fun addFragment(fragment: BaseFragment<*>, @IdRes fragmentContentId: Int, animIn: Int, animOut: Int, requestCode: Int) {
        addFragment(fragment, fragmentContentId, animIn, animOut, true, requestCode)
    }

    protected open fun addFragment(fragment: BaseFragment<*>, @IdRes fragmentContentId: Int, allowBackStack: Boolean, requestCode: Int) {
        addFragment(fragment, fragmentContentId, R.anim.no_anim, R.anim.no_anim, allowBackStack, requestCode)
    }

    protected open fun addFragment(fragment: BaseFragment<*>, @IdRes fragmentContentId: Int, animIn: Int, animOut: Int, allowBackStack: Boolean, requestCode: Int) {
        // Stored on the fragment while delegating, because the five-argument overload reads the
        // field rather than taking a parameter.
        this.requestCode = requestCode
        addFragment(fragment, fragmentContentId, animIn, animOut, allowBackStack)
        // Example: addFragment(f, id, 5) stores 5, reaches startForResult(f, 5), then resets the
        // field so later plain adds pass 0.
        this.requestCode = 0
    }

    /**
     * Goes through the host activity's back handling rather than removing this fragment directly.
     */
    protected fun finish(): Unit = this.hostActivity.onBackPressed()

    /**
     * Runs the activity's exit transition where supported before finishing.
     */
    protected fun finishActivity(): Unit = androidx.core.app.ActivityCompat.finishAfterTransition(hostActivity)

    fun toast(text: CharSequence) {
        com.lorleria.shop.lib.common.toast(text)
    }

    fun toast(textId: Int) {
        com.lorleria.shop.lib.common.toast(textId)
    }
}
