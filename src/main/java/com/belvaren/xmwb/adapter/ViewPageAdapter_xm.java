/*
 * Serves a pager of column fragments with their titles, from two parallel lists matched by index.
 * getItemPosition always returns POSITION_NONE, so each notifyDataSetChanged makes the pager drop
 * and rebuild every page. remove, add, setList and setHeads only change the lists and leave that
 * call to the caller, while reSetList makes it itself.
 */
package com.belvaren.xmwb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.Column;

import java.util.List;

public class ViewPageAdapter_xm extends FragmentStatePagerAdapter {

    /**
     * 点击栏目加载的栏目主体内容
     */
    private List<BaseFragment> list;
    /**
     * 栏目对应的标题内容
     */
    private List<Column> heads;

    public ViewPageAdapter_xm(FragmentManager fm, List<BaseFragment> list, List<Column> heads) {
        super(fm);
        this.list = list;
        this.heads = heads;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tag = "标题";
        if (heads == null) {
            return tag;
        } else {
            // Missing titles fall back to the default, so with 3 heads and position 4 the tab
            // reads 标题.
            tag = position < heads.size() ? heads.get(position).getName() : "标题";
        }
        return tag;
    }

    public void remove(int position) {
        // Indexes at or past the end are ignored; a negative index still reaches List.remove and
        // throws.
        if(position < list.size()){
            list.remove(position);
        }
    }

    public void add(BaseFragment baseFragment) {
        list.add(baseFragment);
    }

    /**
     * 设置标题。
     * @param heads 新的标题
     */
    public void setHeads(List<Column> heads) {
        this.heads = heads;
    }

    public void setList(List<BaseFragment> list) {
        this.list = list;
    }

    public void reSetList(List<BaseFragment> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
