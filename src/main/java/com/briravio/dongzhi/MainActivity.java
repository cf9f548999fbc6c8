/*
 * Hosts the five bottom-tab fragments in main_content, adding each under the tag "tab" plus its
 * index on first show and only hiding or showing it afterwards, so a tab keeps its state across
 * switches. The selected tab's label gets the main colour and the previous one text_light. After
 * the activity is recreated, fragments the manager restored are found by those tags and hidden
 * before tab 0 is shown.
 */
package com.briravio.dongzhi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import fragment.Fragment01;
import fragment.Fragment02;
import fragment.Fragment03;
import fragment.Fragment04;
import fragment.Fragment05;

/**
 * 主界面: 底部五个标签(新闻, 直播, 服务, 拍客, 我的); 标签页第一次显示时加入, 之后用 hide/show 切换
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView[] tabs;
    private Fragment[] fragments;
    /**
     * -1 means nothing is shown yet, so the first showTab hides nothing; it also lets showTab
     * ignore a tap on the tab already selected.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tab_news), (TextView) findViewById(R.id.tab_live),
                (TextView) findViewById(R.id.tab_center), (TextView) findViewById(R.id.tab_paike),
                (TextView) findViewById(R.id.tab_mine)
        };
        fragments = new Fragment[]{new Fragment01(), new Fragment02(), new Fragment03(), new Fragment04(), new Fragment05()};
        for (int i = 0; i < tabs.length; i++) {
            // Replacing the fresh instance with the restored one keeps the array and the manager
            // in step; otherwise showTab would see the fresh one as not added and add a second
            // fragment to the same container.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
                getSupportFragmentManager().beginTransaction().hide(restored).commit();
            }
            // The index travels in the tag and onClick reads it back as an Integer.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View view) {
        showTab((Integer) view.getTag());
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setTextColor(getResources().getColor(R.color.text_light));
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            // Tapping tab 2 for the first time while on tab 0 hides fragment 0 and adds fragment 2
            // as "tab2"; later taps on tab 2 only show it.
            transaction.add(R.id.main_content, fragments[index], "tab" + index);
        }
        transaction.commit();
        tabs[index].setTextColor(getResources().getColor(R.color.main));
        current = index;
    }
}
