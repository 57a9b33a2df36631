package com.melmebex.taobaoer.widget.spinnerview

import android.content.Context

/**
 * The drop-down list of plain text choices.
 */
class NormalSpinerAdapter(context: Context) : AbstractSpinerAdapter<String>(context)
