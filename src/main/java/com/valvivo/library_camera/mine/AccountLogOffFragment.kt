/*
 * Shows the account log-off screen, whose only wired behavior is the toolbar's navigation button
 * returning through the router.
 */
package com.valvivo.library_camera.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import com.valvivo.library_camera.R
import com.zm.common.BaseFragment

class AccountLogOffFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_account_logoff, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Wired on first visibility rather than in onCreateView, so the fragment's view already
        // exists when the non-null assertion runs.
        view!!.findViewById<Toolbar>(R.id.toolbar).run {
            this.setNavigationOnClickListener { router.back() }
        }
    }
}
