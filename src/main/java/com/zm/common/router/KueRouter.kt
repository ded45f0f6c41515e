package com.zm.common.router

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.BaseFragment
import java.io.Serializable

/**
 * Page stack of one activity over ARouter's route table: a fragment route is created here and added
 * on top of the activity content (the page below is hidden); other routes (activity, service) go
 * through ARouter's navigation. The companion acts on the current activity's router.
 */
class KueRouter @JvmOverloads constructor(private val host: FragmentActivity, private val containerId: Int = android.R.id.content) {
    private val stack = ArrayList<Pair<String, Fragment>>()

    val currentLocation: String? get() = stack.lastOrNull()?.first
    val currentFragment: Fragment? @JvmName("currentFragment") get() = stack.lastOrNull()?.second
    fun getCurrentFragment(): Fragment? = currentFragment

    fun push(path: String, params: Map<String, Any?>? = null) {
        val postcard = ARouter.getInstance().build(path).with(toBundle(params))
        try {
            LogisticsCenter.completion(postcard)
        } catch (e: Exception) {
            Log.e("KueRouter", "no route for $path", e)
            return
        }
        if (postcard.type != RouteType.FRAGMENT) {
            postcard.navigation(host)
            return
        }
        val page = postcard.destination.newInstance() as Fragment
        page.arguments = postcard.extras
        val t = host.supportFragmentManager.beginTransaction()
        stack.lastOrNull()?.let { t.hide(it.second) }
        t.add(containerId, page, path).commitAllowingStateLoss()
        stack.add(path to page)
    }

    /** Pops the top page; the last page finishes the activity. */
    fun back() {
        if (stack.size <= 1) host.finish() else popTo(stack.size - 2)
    }

    /** Returns to the newest page at [path] ("" = the root page), or pushes it when it is not in the stack. */
    fun forward(path: String, flag: Int = 0) {
        val index = if (path.isEmpty()) 0 else stack.indexOfLast { it.first == path }
        if (index < 0) push(path) else popTo(index)
    }

    fun replaceFragment(path: String, params: Map<String, Any?>? = null) {
        stack.removeLastOrNull()?.let { host.supportFragmentManager.beginTransaction().remove(it.second).commitAllowingStateLoss() }
        push(path, params)
    }

    fun service(path: String): Any? = Companion.service(path)

    /** Back key: the top page may consume it, otherwise the top page is popped. */
    fun onBackPressed(): Boolean {
        val top = stack.lastOrNull()?.second
        if (top is BaseFragment && top.onBackPressed()) return true
        if (stack.size > 1) {
            back()
            return true
        }
        return false
    }

    private fun popTo(index: Int) {
        if (index < 0 || index >= stack.size - 1) return
        val t = host.supportFragmentManager.beginTransaction()
        while (stack.size > index + 1) t.remove(stack.removeAt(stack.size - 1).second)
        t.show(stack[index].second).commitAllowingStateLoss()
        dispatchBackStackChanged(host.supportFragmentManager)
    }

    private fun dispatchBackStackChanged(fm: FragmentManager) {
        for (f in fm.fragments) {
            if (f is BaseFragment) f.onBackStackChanged()
            if (f.isAdded) dispatchBackStackChanged(f.childFragmentManager)
        }
    }

    private fun toBundle(params: Map<String, Any?>?) = Bundle().apply {
        params?.forEach { (k, v) ->
            when (v) {
                is Int -> putInt(k, v)
                is Boolean -> putBoolean(k, v)
                is Long -> putLong(k, v)
                is String -> putString(k, v)
                is Parcelable -> putParcelable(k, v)
                is Serializable -> putSerializable(k, v)
                null -> putString(k, null)
            }
        }
    }

    companion object {
        var current: KueRouter? = null

        fun push(path: String, params: Map<String, Any?>? = null) {
            current?.push(path, params)
        }

        fun back() {
            current?.back()
        }

        /** The ARouter service (IProvider) registered at [path], or null. */
        fun service(path: String): Any? = ARouter.getInstance().build(path).navigation()

        fun init(path: String) {
            service(path)
        }
    }
}
