package com.calsatro.mall.model.entity;

import java.io.Serializable;

/**
 * A channel tab of the mall's home: its name, the special it shows and its goods count.
 */
public class ChannelEntity implements Serializable {
    public String channel_name;
    public String channel_content;
    public String special_num;
}
