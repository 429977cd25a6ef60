/*
 * Base class for the screens' fragments: it logs each lifecycle callback under the tag from
 * getFragmentName and casts the host activity to MobileBaseActivity in onCreate. It also gives
 * helpers that add child fragments into a container of this fragment. Subclasses read the shared
 * argument keys from the companion and may override onBackPressed to claim a back press.
 */
package com.sellevel.referencesdk.mobile.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.mobile.ui.activities.MobileBaseActivity

abstract class BaseFragment : Fragment {

    /**
     * Bundle keys shared by subclasses; DetailsFragment.newInstance writes the three remoco keys
     * and its onCreate reads them back.
     */
    companion object {
        const val ARG_COMPONENT = "component"
        const val ARG_REMOCO_OBJECT = "remoco_object"
        const val ARG_REMOCO_OBJECT_TYPE = "remoco_object_type"
        const val ARG_REMOCO_OBJECT_ID = "remoco_object_id"
    }

    /**
     * Set only in onCreate, so reading it earlier throws UninitializedPropertyAccessException; it
     * shadows the Kotlin property for getActivity, so subclasses see the MobileBaseActivity type
     * directly.
     */
    lateinit var activity: MobileBaseActivity

    constructor() : super() {
    }

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AXLog.d(getFragmentName(), "onCreate")
        // the hosting FragmentActivity is always a MobileBaseActivity
        activity = getActivity() as MobileBaseActivity
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AXLog.d(getFragmentName(), "onActivityCreated")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AXLog.d(getFragmentName(), "onDestroyView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AXLog.d(getFragmentName(), "onViewCreated")
    }

    override fun onResume() {
        super.onResume()
        AXLog.d(getFragmentName(), "onResume")
    }

    override fun onPause() {
        super.onPause()
        AXLog.d(getFragmentName(), "onPause")
    }

    override fun onStart() {
        super.onStart()
        AXLog.d(getFragmentName(), "onStart")
    }

    override fun onStop() {
        super.onStop()
        AXLog.d(getFragmentName(), "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        AXLog.d(getFragmentName(), "onDestroy")
    }

    /**
     * Tag for every lifecycle log line; by default the runtime class's simple name, so a
     * DetailsFragment logs as DetailsFragment.
     */
    open fun getFragmentName(): String {
        return this.javaClass.simpleName
    }

    /**
     * Adds the child to this fragment's child manager and records the transaction on the back
     * stack under the child's simple class name, so a back press pops it; commit is asynchronous,
     * so the child is not attached when this returns.
     */
    fun addFragment(fragment: Fragment, @IdRes id: Int) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.add(id, fragment)
        fragmentTransaction.addToBackStack(fragment.javaClass.simpleName)
        fragmentTransaction.commit()
    }

    /**
     * Same as addFragment but with no back stack entry, so a back press does not remove the child.
     */
    fun addFragmentNoBackStack(fragment: Fragment, @IdRes id: Int) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.add(id, fragment)
        fragmentTransaction.commit()
    }

    /**
     * return true if the event is handled
     */
    open fun onBackPressed(): Boolean {
        // The default declines the event, leaving the caller to handle the back press.
        AXLog.d(getFragmentName(), "onBackPressed")
        return false
    }
}
