/*
 * Shows a paged grid of icon-and-title menu entries in a ViewPager, with a row of checkboxes as
 * page indicators. init reads the layout ids and heights from XML attributes and inflates the
 * pager layout. setData splits the items into grid pages, sets the pager height and installs a new
 * PageAdapter over the shared pageViews list. PageChangeListener keeps the checked indicator in
 * step with the current page. Taps on a grid cell reach OnMenuItemClickListener with the cell's
 * position inside its own page.
 */
package com.calsatro.mall.view.weidget.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jimiws.push.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MenuViewPager extends FrameLayout {

    private Context context;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private LinearLayout indexLayout;
    private CheckBox[] indexCheckBoxes;

    /**
     * Pager height used when all items fit within rowsPerPage; singlePageHeight is used for every
     * larger list.
     */
    private int pagerHeight = 0;
    private int singlePageHeight = 0;
    /**
     * Compared directly with the item count; a page in the multi-page case holds 2 * rowsPerPage
     * items.
     */
    private int rowsPerPage = 0;
    private int viewPagerLayoutId;
    private int gridLayoutId;
    private int adapterLayoutId;
    private int indexLayoutId;

    /**
     * This same list object is handed to each PageAdapter, so clearing it here also empties the
     * adapter's pages.
     */
    List<View> pageViews = new ArrayList<>();
    private List<MenuItem> items;

    public MenuViewPager(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public MenuViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MenuViewPager(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    public MenuViewPager(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // The four layout ids are required, and a missing one throws at inflation time; the
        // heights and rowsPerPage default to 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuViewPager);
            viewPagerLayoutId = typedArray.getResourceId(6, 0);
            if (viewPagerLayoutId <= 0) {
                throw new RuntimeException("viewPager_layoutId属性不能为空");
            }
            gridLayoutId = typedArray.getResourceId(1, 0);
            if (gridLayoutId <= 0) {
                throw new RuntimeException("gridView_layoutId属性不能为空");
            }
            adapterLayoutId = typedArray.getResourceId(0, 0);
            if (adapterLayoutId <= 0) {
                throw new RuntimeException("adapter_layoutId属性不能为空");
            }
            indexLayoutId = typedArray.getResourceId(2, 0);
            if (indexLayoutId <= 0) {
                throw new RuntimeException("indexView_layoutId属性不能为空");
            }
            // The height can be a reference to a dimension resource, which gives a resource id
            // above 0, or a literal dimension read directly; the (int) cast truncates fractional
            // pixels.
            int pHeight = typedArray.getResourceId(4, 0);
            if (pHeight > 0) {
                pagerHeight = (int) typedArray.getResources().getDimension(pHeight);
            } else {
                pagerHeight = (int) typedArray.getDimension(4, 0);
            }
            int spHeight = typedArray.getResourceId(3, 0);
            if (spHeight > 0) {
                singlePageHeight = (int) typedArray.getResources().getDimension(spHeight);
            } else {
                singlePageHeight = (int) typedArray.getDimension(3, 0);
            }
            rowsPerPage = typedArray.getInteger(5, 0);
            typedArray.recycle();
        }
        // The root layout must contain views with ids mMenuViewPager and mIndexLayout.
        XmlResourceParser parser = context.getResources().getLayout(this.viewPagerLayoutId);
        View view = inflater.inflate(parser, null);
        viewPager = (ViewPager) view.findViewById(R.id.mMenuViewPager);
        indexLayout = (LinearLayout) view.findViewById(R.id.mIndexLayout);
        // Attached once here, so the listener remains in place across later setData calls.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        addView(view);
    }

    /**
     * Example with rowsPerPage 4: 3 items give one page at pagerHeight; 7 items give one page at
     * singlePageHeight; 17 items give three pages of 8, 8 and 1, with three indicators.
     */
    public void setData(List<MenuItem> items) {
        int height = pagerHeight;

        // Null or empty input leaves the pager with no pages, while the indicator row, pager
        // height and items field keep their earlier state.
        this.pageViews.clear();
        if (items != null && !items.isEmpty()) {
            this.items = items;
            if (this.items.size() <= rowsPerPage) {
                indexLayout.removeAllViews();
                indexLayout.setVisibility(View.GONE);
                XmlResourceParser parser = context.getResources().getLayout(this.gridLayoutId);
                View view = inflater.inflate(parser, null);
                GridView gridView = (GridView) view.findViewById(R.id.mGridView);
                GridAdapter adapter = new GridAdapter(context, this.items, adapterLayoutId);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                this.pageViews.add(view);
            } else if (items.size() <= 2 * rowsPerPage) {
                height = singlePageHeight;
                indexLayout.removeAllViews();
                indexLayout.setVisibility(View.GONE);
                XmlResourceParser parser = context.getResources().getLayout(this.gridLayoutId);
                View view = inflater.inflate(parser, null);
                GridView gridView = (GridView) view.findViewById(R.id.mGridView);
                GridAdapter adapter = new GridAdapter(context, this.items, adapterLayoutId);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                this.pageViews.add(view);
            } else {
                height = singlePageHeight;
                indexLayout.removeAllViews();
                indexLayout.setVisibility(View.VISIBLE);
                // Float division makes a partial page count as a full page: 17 / 8.0 = 2.125,
                // rounded up to 3.
                int pageNum = (int) Math.ceil(this.items.size() / (float) (2 * rowsPerPage));
                indexCheckBoxes = new CheckBox[pageNum];
                for (int pageIndex = 0; pageIndex < pageNum; pageIndex++) {
                    // Full pages take a 2 * rowsPerPage slice, and the last page runs to the end
                    // of the list; for 17 items page 2 is subList(16, 17). The slices are views
                    // backed by items.
                    List<MenuItem> pageItems = (pageIndex != pageNum - 1) ? this.items.subList(pageIndex * 2 * rowsPerPage, pageIndex * 2 * rowsPerPage + 2 * rowsPerPage) : this.items.subList(2 * rowsPerPage * pageIndex, this.items.size());
                    XmlResourceParser parser = context.getResources().getLayout(this.gridLayoutId);
                    View view = inflater.inflate(parser, null);
                    parser.close();
                    GridView gridView = (GridView) view.findViewById(R.id.mGridView);
                    GridAdapter adapter = new GridAdapter(context, pageItems, adapterLayoutId);
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    this.pageViews.add(view);
                    // 显示索引视图
                    XmlResourceParser indexParser = context.getResources().getLayout(this.indexLayoutId);
                    View indexView = inflater.inflate(indexParser, null);
                    indexParser.close();
                    indexCheckBoxes[pageIndex] = (CheckBox) indexView.findViewById(R.id.mCheckBox);
                    // Only the first indicator starts checked, matching the first page that a
                    // newly set adapter shows.
                    indexCheckBoxes[pageIndex].setChecked(pageIndex == 0);
                    indexLayout.addView(indexView);
                }
            }
            // The pager's parent in the inflated layout must be a RelativeLayout; otherwise this
            // cast throws ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            lp.height = height;
            viewPager.requestLayout();
        }

        // Always runs, even for empty input, so the pager never keeps pages from an earlier call.
        PageAdapter pagerAdapter = new PageAdapter(this.context, this.pageViews);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }


    /**
     * Serves prebuilt page views, using each view itself as the page key, which is why
     * isViewFromObject compares identity. Pages are added to the container when created and
     * removed when destroyed.
     */
    public class PageAdapter extends PagerAdapter {

        private List<View> pageViews;

        public PageAdapter(Context context, List<View> views) {
            pageViews = views;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * The View-typed overloads are the older PagerAdapter callbacks and behave the same as the
         * ViewGroup versions below.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Caches the views found in one grid cell; it is stored as the cell's tag so a recycled cell
     * skips the findViewById lookups.
     */
    private static class ViewHolder {
        ImageView icon;
        View itemView;
        TextView title;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // No-op until the multi-page case has built the indicator array; otherwise exactly one
            // box ends up checked.
            if (indexCheckBoxes != null && indexCheckBoxes.length > 0) {
                for (int i = 0; i < indexCheckBoxes.length; i++) {
                    if (i == index) {
                        indexCheckBoxes[i].setChecked(true);
                    } else {
                        indexCheckBoxes[i].setChecked(false);
                    }
                }
            }
        }

    }

    /**
     * Binds one page's slice of items to its grid, so positions here are relative to that page
     * rather than to the full list.
     */
    private class GridAdapter extends BaseAdapter {

        private Context context;
        private List<MenuItem> items;
        private LayoutInflater inflater;
        private int layoutId;

        public GridAdapter(Context context, List<MenuItem> items, int layoutId) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(this.context);
            this.layoutId = layoutId;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem data = items.get(position);

            ViewHolder viewHolder;
            // A null convertView means a new cell, inflated from layoutId; the item layout must
            // provide mIconImageView and mTitleTextView.
            if (convertView == null) {
                XmlResourceParser parser = context.getResources().getLayout(this.layoutId);
                convertView = inflater.inflate(parser, null);
                parser.close();

                viewHolder = new ViewHolder();
                viewHolder.itemView = convertView.findViewById(R.id.layout);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.mIconImageView);
                viewHolder.title = (TextView) convertView.findViewById(R.id.mTitleTextView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Picasso loads imageUrl into the icon and shows a transparent drawable both while
            // loading and on failure, so an image that fails to load leaves the icon blank.
            Picasso.with(context)
                    .load(data.imageUrl)
                    .placeholder(R.drawable.transparent)
                    .error(R.drawable.transparent)
                    .into(viewHolder.icon);

            viewHolder.title.setText(data.title);

            // The clickable view with id layout is optional; without it the cell takes no taps.
            if(viewHolder.itemView != null){
                // A new listener on every bind keeps a recycled cell reporting its current
                // position and not the one it was first built for.
                viewHolder.itemView.setOnClickListener(new ItemClickListener(position));
            }

            return convertView;
        }

        /**
         * Reads the outer listener at tap time, so a listener set after setData still receives
         * taps. Example: with rowsPerPage 4, overall item 9 sits on the second page and is
         * reported as position 1.
         */
        private class ItemClickListener implements OnClickListener{
            private int position;

            public ItemClickListener(int position) {
                this.position = position;
            }
            @Override
            public void onClick(View v) {
                if(MenuViewPager.this.menuClickListener != null){
                    MenuViewPager.this.menuClickListener.onMenuItemClick(v, this.position);
                }
            }
        }

    }

    /**
     * Plain data holder for one menu entry; the grid binds only title and imageUrl, and the other
     * fields are carried for the caller.
     */
    public static class MenuItem {
        private String id;
        private String title;
        private String imageUrl;
        private String subtitle;
        private int sortOrder;
        private int count;
        private Object extra;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Object getExtra() {
            return extra;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }
    }

    /**
     * May stay null, in which case taps are ignored.
     */
    private OnMenuItemClickListener menuClickListener;
    public void setOnMenuClickListener(OnMenuItemClickListener listener) {
        this.menuClickListener = listener;
    }

    public interface OnMenuItemClickListener{
        void onMenuItemClick(View v, int position);
    }

}
