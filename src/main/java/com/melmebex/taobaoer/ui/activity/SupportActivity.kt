package com.melmebex.taobaoer.ui.activity

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * The root of the app's activities: an AppCompat activity whose lifecycle requests can bind to.
 */
abstract class SupportActivity : RxAppCompatActivity()
