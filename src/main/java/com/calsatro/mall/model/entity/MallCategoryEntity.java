package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of the category drawer: a first- or second-level title, or the grid of third-level items.
 * viewModel 0 is a first-level title, 1 a second-level title, 2 the grid.
 */
public class MallCategoryEntity implements Serializable {
    public String id;
    public String name;
    public int viewModel;
    public ArrayList<Item> array;

    public static class Item implements Serializable {
        public String id;
        public String name;
        public String imgUrl;
    }
}
