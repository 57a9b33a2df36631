package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A goods class of the mall's category tree, with its sub-classes.
 */
public class MallMenuClassEntity implements Serializable {
    public String gc_id;
    public String gc_name;
    public String gc_image;
    public List<MallMenuClassEntity> two_subclass;
    public List<MallMenuClassEntity> three_subclass;
}
