package com.calsatro.mall.view.viewholder

/**
 * The broadcast that asks the seckill list to reload when a sale ends.
 */
object BroadcastConstants {
    const val ACTION = "COM.JIMIWS.PPX.MALL.SPECKILL.LIST.ACTION"
}
