/*
 * Builds one tab label per entry of titles and a ViewPager whose pages are FragmentContent
 * instances, each given the matching lj and title as arguments. A tab tap moves the pager to that
 * index, and each page change recolours the tabs, so the tab row and the pager stay in step
 * through the shared index.
 */
package fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravio.dongzhi.R;

import self.androidbase.views.SelfHackyViewPager;

/**
 * 新闻: 四个栏目, 每个栏目一个 FragmentContent, 在 SelfHackyViewPager 里左右切换
 */
public class Fragment01 extends Fragment {
    private String[] titles = {"东至要闻", "国内新闻", "娱乐新闻", "国际新闻"};
    /**
     * Parallel to titles: getCount uses titles.length, so a shorter lj would throw when the extra
     * page is built.
     */
    private String[] lj = {"list.php?cid=156", "list.php?cid=208", "list.php?cid=209", "list.php?cid=210"};
    private SelfHackyViewPager viewPager;
    private LinearLayout ll_columns;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_main_01, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = (SelfHackyViewPager) getView().findViewById(R.id.vp_columns);
        ll_columns = (LinearLayout) getView().findViewById(R.id.ll_columns);
        for (int i = 0; i < titles.length; i++) {
            // Each tab is a fresh TextView from item_column appended in order, so child i of
            // ll_columns is the tab for page i, which markColumn relies on.
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_column, ll_columns, false);
            tv.setText(titles[i]);
            // A final copy, so each listener captures its own tab index rather than the loop
            // variable.
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(index);
                }
            });
            ll_columns.addView(tv);
        }
        // FragmentContent keeps its page in the fragment, so every column's view is kept alive with it
        viewPager.setOffscreenPageLimit(titles.length - 1);
        // The child fragment manager is used because the pages are fragments nested in this one.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putString("lj", lj[position]);
                args.putString("title", titles[position]);
                return FragmentContent.getInstance(args);
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markColumn(position);
            }
        });
        // The pager does not call onPageSelected for the page shown first, so the first tab is
        // coloured here by hand.
        markColumn(0);
    }

    private void markColumn(int position) {
        for (int i = 0; i < ll_columns.getChildCount(); i++) {
            ((TextView) ll_columns.getChildAt(i)).setTextColor(i == position
                    ? getResources().getColor(R.color.main) : Color.DKGRAY);
        }
    }
}
