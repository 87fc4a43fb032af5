/*
 * ListView adapter over a fixed list of ProblemInfo. Each row shows the item's title and opens its
 * URL through UrlUtils when tapped, and a row's position doubles as its item id.
 */
package com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cytavel.bundlelibrary.util.UrlUtils
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.hello.pet.R

/**
 * The rows of the login problems list; a row opens its help page.
 */
class ProblemListAdapter(private val context: Context, private val problems: List<ProblemInfo>) : BaseAdapter() {

    override fun getCount(): Int = problems.size

    override fun getItem(position: Int): ProblemInfo = problems[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused, but its title and click listener are set again each time, so
        // it never keeps the previous item's link.
        val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.login_problem_item, parent, false)
        val problem = getItem(position)
        row.findViewById<TextView>(R.id.problem_title_tv).text = problem.title
        row.setOnClickListener { UrlUtils.openUrl(context, problem.url) }
        return row
    }
}
