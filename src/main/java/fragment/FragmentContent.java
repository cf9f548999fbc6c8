/*
 * Shows one news category as a list that can be pulled to refresh and paged with load-more, above
 * an auto-scrolling slideshow with one dot per slide and a caption. The category is read from
 * fragment arguments, and onViewCreated starts two network requests: one for the slideshow and one
 * for the first list page. After the first list page arrives, the handler triggers requestImage,
 * which splices up to two extra items into the list at fixed slots and keeps them so a refresh can
 * put them back. Paging state (page, totalpage) is shared between the pull-to-refresh callbacks
 * and the request callbacks.
 */
package fragment;

import adapter.NewsListAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.briravio.dongzhi.NewsDetialActivity;
import com.briravio.dongzhi.R;

import entity.NewsDataInfo;
import entity.NewsInfo;
import entity.NewsInfoList;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import refresh.PullToRefreshLayout;
import refresh.PullableScrollView;

import utils.DecodeUtils;
import utils.L;

import view.AutoScrollViewPager;
import view.ScrollViewWithListView;

/*
 * 新闻列表
 */
public class FragmentContent extends Fragment {
    /**
     * Caption under the slideshow; it holds the title of the slide currently shown.
     */
    private TextView tv_newsname;
    private AutoScrollViewPager view_pager;
    private LinearLayout ll_dotGroup;
    private PullableScrollView scrollView;
    private PullToRefreshLayout refreshLayoutview;

    private NewsListAdapter newsListAdapter;

    private ScrollViewWithListView listView;

    /**
     * Slideshow items, in the same order as the pager pages and the dots, so a page position
     * indexes straight into this list.
     */
    private List<NewsDataInfo> dataInfos;
    /**
     * Backing list of the news adapter; every change to it is followed by notifyDataSetChanged.
     */
    private List<NewsInfo> infos;
    private int id;
    private LinearLayout ll_bg;
    private String title;
    /**
     * Text after the first '=' of the "lj" argument, sent as the cid parameter of the list and
     * slideshow requests.
     */
    private String cid;
    /**
     * URLs currently shown by the pager; cleared and refilled on each loadPic1.
     */
    private List<String> my_list = new ArrayList<>();
    private PicsAdapter1 picsAdapter1;
    /**
     * Last page requested; a refresh resets it to 1 and a load-more raises it before the request.
     */
    private int page = 1;
    /**
     * Page count reported by the last list response; load-more stops once page reaches it.
     */
    private int totalpage;
    private NewsInfoList newsInfoList;
    private int curIndex = 0;//当前显示页数
    /**
     * Extra items from requestImage, kept so a refresh can re-insert them at indexes 3 and 7.
     */
    private NewsInfo newsInfo1;
    private NewsInfo newsInfo2;

    /**
     * Factory; the Bundle must hold the "lj" and "title" strings that initView reads.
     */
    public static Fragment getInstance(Bundle args) {
        FragmentContent content = new FragmentContent();
        content.setArguments(args);
        return content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_view01, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run first, because initData needs listView and title and both requests
        // need cid; initData then creates the lists that the request callbacks write into.
        initView(view);
        initData();
        requestNews();
        requestNewsList();
    }

    private void initData() {
        dataInfos = new ArrayList<>();
        infos = new ArrayList<>();
        // The adapter gets the same infos list that the callbacks mutate, so it only needs
        // notifyDataSetChanged afterwards.
        newsListAdapter = new NewsListAdapter(getContext(), infos,title);
        listView.setAdapter(newsListAdapter);
    }

    private void initView(View view) {
        tv_newsname = view.findViewById(R.id.tv_newsname);
        String lj = getArguments().getString("lj");
        // Keeps everything after the first '=', e.g. "a=5" gives "5"; with no '=', indexOf returns
        // -1 and the whole string is kept.
        cid = lj.substring(lj.indexOf("=") + 1, lj.length());
        title = getArguments().getString("title");
        refreshLayoutview = view.findViewById(R.id.globleLayout);
        listView = view.findViewById(R.id.sv_news);
        view_pager = view.findViewById(R.id.vp_news);
        ll_dotGroup = view.findViewById(R.id.ll_dian);
        ll_bg = view.findViewById(R.id.ll_bg);
        scrollView = view.findViewById(R.id.scrollView);
        scrollView.smoothScrollBy(0, 20);

        // The no-network drawable stays until a list response arrives and clears it in
        // requestNewsList(layout, i).
        if (!isNetworkConnected(getContext())) {
            scrollView.setBackgroundResource(R.drawable.wuwangluo);
        } else {
            scrollView.setBackgroundResource(0);
        }

        // Pull-down refetches page 1 and the slideshow; pull-up fetches the next page only while
        // pages remain.
        refreshLayoutview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestNewsList(pullToRefreshLayout, 1);
                requestNews(pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // E.g. totalpage 3: at page 3 the load finishes at once with no request; at page
                // 2, page becomes 3 and page 3 is requested.
                if (totalpage <= page) {
                    pullToRefreshLayout.loadmoreFinish(0);
                } else {
                    page++;
                    requestNewsList(pullToRefreshLayout, 2);
                }
            }
        });
    }

    /**
     * Returns true only when a context is given and an active network reports itself available; a
     * null context or no active network gives false.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 新闻列表
     */
    public void requestNewsList() {
        // Initial load: asks for page `page` (1 at start) of ten items and appends the results to
        // infos.
        Map<String, Object> map = new HashMap<>();
        map.put("cid", "" + cid);
        map.put("page", "" + page);
        map.put("num", "10");
        ApiClient.requestNetHandle(getContext(), AppConfig.request_newslist, "", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    L.d("TAG", "新闻列表:" + DecodeUtils.decodeUnicode(result));
                    String decoder_result = DecodeUtils.decodeUnicode(result);
                    newsInfoList = JSON.parseObject(decoder_result, NewsInfoList.class);
                    // Only a non-empty page changes infos and totalpage; an empty or unparsable
                    // body leaves both as they were.
                    if (newsInfoList != null && newsInfoList.getList() != null && newsInfoList.getList().size() > 0) {
                        infos.addAll(newsInfoList.getList());
                        totalpage = Integer.parseInt(newsInfoList.getTotalpage());
                        // Message 1 makes the handler call requestImage, so the extra items are
                        // fetched only after the list has rows to insert them among.
                        handler.sendEmptyMessage(1);
                    }
                    // Runs even when nothing was added; it is harmless in that case.
                    newsListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG", "信息错误:" + msg);
            }
        });
    }

    /**
     * 刷新加载用的
     */
    public void requestNewsList(final PullToRefreshLayout pullToRefreshLayout, final int i) {
        // Used by both pull actions: i == 1 means refresh and i == 2 means load-more, and the same
        // value picks which finish call the layout gets.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cid", "" + cid);
        // A refresh always asks for page 1 and resets the counter; load-more sends the page that
        // onLoadMore already raised.
        if (i == 1) {
            map.put("page", "1");
            page = 1;
        } else {
            map.put("page", "" + page);
        }
        map.put("num", "10");
        ApiClient.requestNetHandle(getContext(), AppConfig.request_newslist, "", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    L.d("TAG", "新闻列表:" + DecodeUtils.decodeUnicode(result));
                    String decoder_result = DecodeUtils.decodeUnicode(result);
                    newsInfoList = JSON.parseObject(decoder_result, NewsInfoList.class);
                    if (newsInfoList != null && newsInfoList.getList() != null && newsInfoList.getList().size() > 0) {
                        if (i == 1) {
                            infos.clear();
                        }
                        infos.addAll(newsInfoList.getList());
                        totalpage = Integer.parseInt(newsInfoList.getTotalpage());
                        // Refresh drops the items inserted by requestImage, so the saved ones are
                        // put back at their fixed slots before the list is told.
                        if (i == 1) {
                            if (infos.size() >= 4) {
                                if(newsInfo1!=null){
                                    infos.add(3, newsInfo1);
                                }
                            }

                            if (infos.size() >= 8) {
                                if(newsInfo2!=null){
                                    infos.add(7, newsInfo2);
                                }
                            }

                        }
                        newsListAdapter.notifyDataSetChanged();
                    }
                    // Any non-null response clears the no-network background, even if the page was
                    // empty.
                    scrollView.setBackgroundResource(0);
                }
                // Finish code 0 is reported after a non-null or null result alike; only onFailure
                // reports 1.
                if (i == 1) {
                    pullToRefreshLayout.refreshFinish(0);
                }
                if (i == 2) {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (i == 1) {
                    pullToRefreshLayout.refreshFinish(1);
                }
                if (i == 2) {
                    // the page was not added, so the next load-more asks for it again
                    page--;
                    pullToRefreshLayout.loadmoreFinish(1);
                }
                L.d("TAG", "信息错误:" + msg);
            }
        });
    }

    /**
     * 滚动图片
     */
    public void requestNews() {
        // Slideshow request for the category, sent with flag "f" and num "4"; the response is a
        // JSON array of slide items.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cid", "" + cid);
        map.put("flag", "f");
        map.put("num", "4");
        ApiClient.requestNetHandle(getContext(), AppConfig.request_news, "", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    L.d("TAG", "幻灯片:" + DecodeUtils.decodeUnicode(result));
                    /*
                     * 轮播图片
                     */
                    String r = DecodeUtils.decodeUnicode(result);
                    List<NewsDataInfo> dataInfo = JSON.parseArray(r, NewsDataInfo.class);
                    // An empty or missing array hides the slideshow area; here the existing slides
                    // are appended to, not replaced.
                    if (dataInfo == null || dataInfo.size() == 0) {
                        ll_bg.setVisibility(View.INVISIBLE);
                    } else {
                        dataInfos.addAll(dataInfo);
                    }
                    if (dataInfos != null && dataInfos.size() > 0) {
                        List<String> urllist = new ArrayList<>();
                        for (int i = 0; i < dataInfos.size(); i++) {
                            // Each slide URL is photomainUrl followed by the item's litpic path.
                            urllist.add(AppConfig.photomainUrl + dataInfos.get(i).getLitpic());
                        }
                        Log.d("picture", urllist.toString());
                        loadPic1(urllist);
                        tv_newsname.setText(dataInfos.get(0).getTitle());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG", "信息错误:" + msg);
            }
        });
    }

    /**
     * 刷新的时候调用
     */
    public void requestNews(final PullToRefreshLayout pullToRefreshLayout) {
        // Refresh form of requestNews: a non-empty response replaces the slides and shows the area
        // again, and the layout is told when the request ends.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cid", "" + cid);
        map.put("flag", "f");
        map.put("num", "4");
        ApiClient.requestNetHandle(getContext(), AppConfig.request_news, "", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    L.d("TAG", "幻灯片:" + DecodeUtils.decodeUnicode(result));
                    /*
                     * 轮播图片
                     */
                    String r = DecodeUtils.decodeUnicode(result);
                    List<NewsDataInfo> dataInfo = JSON.parseArray(r, NewsDataInfo.class);
                    if (dataInfo == null || dataInfo.size() == 0) {
                        ll_bg.setVisibility(View.INVISIBLE);
                    } else {
                        ll_bg.setVisibility(View.VISIBLE);
                        // Replace rather than append, so page positions keep matching dataInfos
                        // indexes after a refresh.
                        dataInfos.clear();
                        dataInfos.addAll(dataInfo);
                    }
                    if (dataInfos != null && dataInfos.size() > 0) {
                        List<String> urllist = new ArrayList<>();
                        for (int i = 0; i < dataInfos.size(); i++) {
                            urllist.add(AppConfig.photomainUrl + dataInfos.get(i).getLitpic());
                        }
                        Log.d("picture", urllist.toString());
                        loadPic1(urllist);
                        tv_newsname.setText(dataInfos.get(0).getTitle());
                    }
                }
                // Reports success whenever onSuccess runs, including a null result; the list
                // request also reports to the same layout.
                pullToRefreshLayout.refreshFinish(0);
            }

            @Override
            public void onFailure(String msg) {
                pullToRefreshLayout.refreshFinish(1);
                L.d("TAG", "信息错误:" + msg);
            }
        });
    }

    /**
     * Rebuilds the pager from scratch on each call: a new adapter with fresh ImageViews, new dots,
     * then auto-scroll starts again.
     */
    public void loadPic1(List<String> list) {
        my_list.clear();
        my_list.addAll(list);
        picsAdapter1 = new PicsAdapter1();
        picsAdapter1.setData(my_list);
        view_pager.setAdapter(picsAdapter1);
        view_pager.setSwipeScrollDurationFactor(5);
        view_pager.setAutoScrollDurationFactor(3);
        view_pager.setInterval(3000);
        view_pager.setOnPageChangeListener(new MyPageChangeListener());
        // One dot per URL, so dot indexes line up with page positions in MyPageChangeListener.
        initPoints(my_list.size());
        view_pager.startAutoScroll();
    }

    /**
     * 初始化点
     */
    private void initPoints(int num) {
        // Old dots are removed first, so repeated loads never stack dot rows.
        ll_dotGroup.removeAllViews();
        for (int i = 0; i < num; i++) {
            ImageView iv = new ImageView(getContext());
            // Dots are 10 by 10 with an 8 right margin; these values are pixels, as LayoutParams
            // takes raw sizes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.setMargins(0, 0, 8, 0);
            iv.setLayoutParams(params);
            iv.setImageResource(R.drawable.shape_dark_dot);
            ll_dotGroup.addView(iv);
        }
        // The first dot is marked white because the new adapter starts at page 0.
        curIndex = 0;
        ((ImageView) ll_dotGroup.getChildAt(curIndex)).setImageResource(R.drawable.shape_white_dot);
    }

    /**
     * viewpager监听事件
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * True once the pager has entered the settling state since the last drag; it tells a real
         * page change apart from a drag released in place.
         */
        boolean isSettling = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Moves the white dot from the old position (curIndex) to the new one; null checks
            // cover positions with no dot.
            ImageView currentImg = (ImageView) ll_dotGroup.getChildAt(position);
            ImageView prevImg = (ImageView) ll_dotGroup.getChildAt(curIndex);
            if (currentImg != null) {
                currentImg.setImageResource(R.drawable.shape_white_dot);
            }
            if (prevImg != null) {
                prevImg.setImageResource(R.drawable.shape_dark_dot);
            }
            curIndex = position;
            try {
                // Caption follows the page; an index outside dataInfos falls into the catch and
                // clears the caption.
                tv_newsname.setText(dataInfos.get(position).getTitle());
            } catch (Exception e) {
                tv_newsname.setText("");
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING://拽手势
                    isSettling = false;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 这是滚动结束要做的事
                    try {
                        // Wrap-around: a drag released at the last page without settling (pushing
                        // past the end) jumps to page 0, and likewise page 0 jumps to the last.
                        // E.g. with 4 pages, dragging past page 3 lands on 0. The programmatic
                        // jump itself settles, so it does not trigger another jump.
                        if ((view_pager.getCurrentItem() == view_pager.getAdapter().getCount() - 1) && !isSettling) {
                            view_pager.setCurrentItem(0);
                        } else if (view_pager.getCurrentItem() == 0 && !isSettling) {
                            view_pager.setCurrentItem(view_pager.getAdapter().getCount() - 1);
                        }
                    }catch (Exception e){
                        view_pager.setCurrentItem(0);
                    }
                    break;
                case ViewPager.SCROLL_STATE_SETTLING: //目标设置
                    isSettling = true;
                    break;
            }
        }
    }

    class PicsAdapter1 extends PagerAdapter {
        private List<ImageView> views = new ArrayList<ImageView>();

        @Override
        public int getCount() {
            // Page count equals the number of ImageViews built in setData.
            return views == null ? 0 : views.size();
        }

        /**
         * Builds one ImageView per URL up front, and instantiateItem reuses them instead of
         * inflating new ones.
         */
        public void setData(List<String> list) {
            for (int i = 0; i < list.size(); i++) {
                ImageView iv = new ImageView(getContext());
                iv.setLayoutParams(
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The index is captured so a tap opens the detail screen for the dataInfos item at
                // the same position.
                final int finalI = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(new Intent(getContext(), NewsDetialActivity.class)
                                .putExtra("newsId", dataInfos.get(finalI).getId())
                                .putExtra("title", "新闻"));

                    }
                });
                // Glide loads each URL center-cropped, showing a placeholder until the image
                // arrives.
                Glide.with(getContext()).load(list.get(i)).centerCrop().placeholder(R.drawable.meiyou).crossFade().into(iv);
                views.add(iv);

            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the ImageView itself, so identity is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Guards against positions beyond the built views, which have nothing to remove.
            if (position < views.size())
                ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports each page's stored index, found by looking the view up in views.
            return views.indexOf(object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the prebuilt view for the position to the pager and returns it as the page key;
            // out-of-range positions return null.
            if (position < views.size()) {
                ImageView iv = views.get(position);
                ((ViewPager) container).addView(iv);
                return views.get(position);
            }
            return null;
        }

        public Object getItem(int position) {
            return position < getCount() ? views.get(position) : null;
        }
    }

    /**
     * 请求启动图
     */
    private void requestImage() {
        // Each of four category titles selects a fixed cid; any other title sends an empty
        // parameter map.
        Map<String, Object> map = new HashMap<>();
        if (title.equals("东至要闻")) {
            map.put("cid", "156");
        }
        if (title.equals("国内新闻")) {
            map.put("cid", "208");
        }
        if (title.equals("娱乐新闻")) {
            map.put("cid", "209");
        }
        if (title.equals("国际新闻")) {
            map.put("cid", "210");
        }

        // Fetches one or two items to splice into the news list; it is only called from the
        // handler after the first list page loads.
        ApiClient.requestNetHandle(getContext(), AppConfig.request_appqidong, "", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                JSONArray jsonArray;
                try {
                    if (result != null) {
                        jsonArray = new JSONArray(result);
                        // A single-item array fills only newsInfo1; otherwise the first two
                        // elements are read and any more are ignored.
                        if (jsonArray.length() == 1) {
                            JSONObject jsonObject0 = jsonArray.getJSONObject(0);
                            newsInfo1 = new NewsInfo();
                            newsInfo1.setId(jsonObject0.getString("id"));
                            newsInfo1.setTitle(jsonObject0.getString("title"));
                            newsInfo1.setClick(jsonObject0.getString("click"));
                            newsInfo1.setLianjie(jsonObject0.getString("lianjie"));
                            newsInfo1.setLitpic(jsonObject0.getString("litpic"));
                            newsInfo1.setPubdate(jsonObject0.getString("pubdate"));
                            if (infos.size() >= 4) {
                                infos.add(3, newsInfo1);
                            }


                        } else {
                            // An empty array makes getJSONObject(0) throw JSONException, which the
                            // catch below logs, so nothing is inserted.
                            JSONObject jsonObject0 = jsonArray.getJSONObject(0);
                            JSONObject jsonObject1 = jsonArray.getJSONObject(1);

                            newsInfo1 = new NewsInfo();
                            newsInfo2 = new NewsInfo();
                            newsInfo1.setId(jsonObject0.getString("id"));
                            newsInfo1.setTitle(jsonObject0.getString("title"));
                            newsInfo1.setClick(jsonObject0.getString("click"));
                            newsInfo1.setLianjie(jsonObject0.getString("lianjie"));
                            newsInfo1.setLitpic(jsonObject0.getString("litpic"));
                            newsInfo1.setPubdate(jsonObject0.getString("pubdate"));

                            newsInfo2.setId(jsonObject1.getString("id"));
                            newsInfo2.setTitle(jsonObject1.getString("title"));
                            newsInfo2.setClick(jsonObject1.getString("click"));
                            newsInfo2.setLianjie(jsonObject1.getString("lianjie"));
                            newsInfo2.setLitpic(jsonObject1.getString("litpic"));
                            newsInfo2.setPubdate(jsonObject1.getString("pubdate"));

                            // Order matters: inserting newsInfo1 first grows the list, so the size
                            // check for newsInfo2 sees it. E.g. 10 rows become 11, then 12 with
                            // newsInfo2 at index 7; with 5 rows only newsInfo1 goes in.
                            if (infos.size() >= 4) {
                                infos.add(3, newsInfo1);
                            }
                            if (infos.size() >= 8) {
                                infos.add(7, newsInfo2);
                            }
                        }
                        // Called after any parsed response, even if the list was too short for
                        // either insert.
                        newsListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Passes the trigger for requestImage through the message queue instead of calling it inside
     * the list callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 is sent only by requestNewsList() after it appends a non-empty page.
                case 1:
                    requestImage();
                    break;
            }
        }
    };
}
