package com.velmedex.ticket.ui.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.velmedex.ticket.R
import com.velmedex.ticket.adapter.ScheduleAdapter
import com.velmedex.ticket.ui.act.TrainScheduleDetailActivity
import com.velmedex.ticket.ui.base.BaseFragment

class TrainFragment : BaseFragment(){
    private var mAdapter: ScheduleAdapter? = null
    override fun init() {
        setupRv()
    }

    private fun setupRv() {
        // view!! throws unless init runs after the fragment's view exists.
        view!!.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@TrainFragment.context)
            mAdapter = ScheduleAdapter()
            adapter = mAdapter
        }
        // Every item opens the same detail screen. Neither the item nor its position is passed on.
        mAdapter?.setOnItemClickListener { _, _, _ ->
            startActivity(Intent(context,TrainScheduleDetailActivity::class.java))
        }
        // 2: load animation type passed to BaseQuickAdapter
        mAdapter?.openLoadAnimation(2)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_train
    }

}
