package com.beltalia.momo.module.msg.view

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.entity.TabProvider
import com.ogaclejapan.smarttablayout.SmartTabLayout

/**
 * Same literals that ContactsFragment writes and reads inline as argument keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ContactsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ContactsFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    private val fragments: MutableList<BaseFragment> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    /**
     * The pages are added in this order, Friend, Attention, Fans, and the tabs follow the pager's
     * order.
     */
    override fun initWidgets() {
        fragments.add(FriendFragment())
        fragments.add(AttentionFragment())
        fragments.add(FansFragment())
        // childFragmentManager keeps the pages nested under this fragment rather than its
        // activity.
        requireView().findViewById<ViewPager>(R.id.contacts_vp).adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Returns the prebuilt instance. FragmentStatePagerAdapter may destroy and re-add
                // it as pages move out of and back into range.
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

        }
        // The custom tab view has to be set before setViewPager, which builds the tabs from the
        // pager's adapter.
        requireView().findViewById<SmartTabLayout>(R.id.contacts_stl).setCustomTabView(TabProvider.getContactsTagProvider())
        requireView().findViewById<SmartTabLayout>(R.id.contacts_stl).setViewPager(requireView().findViewById<ViewPager>(R.id.contacts_vp))
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_contacts
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ContactsFragment.
         */
        fun newInstance(param1: String, param2: String) =
            ContactsFragment().apply {
                // Keys match the ones onCreate reads.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
