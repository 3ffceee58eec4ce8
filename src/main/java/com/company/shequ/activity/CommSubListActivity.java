/*
 * Shows the posts under one parent menu as tabs, with a search box above them and a publish action
 * in the title bar. onCreate reads the title, parent id and page type from the intent, builds the
 * search header, and asks for the child menus with request id 1. onDataUpdate turns the reply into
 * tabs, with one list fragment per tab, and a pager shows them. The search box, the tab index in
 * currentTab and the fragments list are shared, so a search reloads only the visible fragment. As
 * QuickAdapterDelegate the activity supplies row bindings and handles row taps and praise,
 * comment, chat and portrait taps.
 */
package com.company.shequ.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.fragment.BookFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.BookExtend;
import com.company.shequ.model.CommExtend;
import com.company.shequ.model.Menu;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.model.paramter.MenuParam;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.PictureSelectorHelper2;
import com.company.shequ.util.ScheduleData;
import com.company.shequ.util.TipPopupHelper;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.CustomViewPager;
import com.company.shequ.view.LoadingDialog;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * @introduction: 群-子列表
 */

public class CommSubListActivity extends BaseActivity implements View.OnClickListener,QuickAdapterDelegate {
    /**
     * Raw M_TITLE extra. Compared untrimmed to "图书" when building tabs, while the publish branch
     * in onCreate trims it first.
     */
    private String title;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private Long parentId;
    private int pageType;
    private EditText searchEdit;
    private LinearLayout searchBox;
    private ImageView clearButton;
    /**
     * One fragment per tab, in the same order as the tabs. The pager adapter and the search action
     * both index it by tab position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Position of the tab last selected. It starts at 0 to match the pager's first page and picks
     * which fragment a search reloads.
     */
    private int currentTab = 0;
    private PopupWindow publishPopup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_sub_list);
        super.onActivityAttached(this);
        title = getIntent().getStringExtra("M_TITLE");
        // Defaults to 0 when the extra is missing. It becomes the queryId of the menu request and
        // the pid of the prepended tab.
        parentId = getIntent().getLongExtra("M_ID", 0L);
        pageType = getIntent().getIntExtra("PAGE_TYPE", 0);
        setTitleText(title);
        // Order matters: addSearchHeader assigns searchEdit, which setupSearchListeners and
        // getSubtitle later use. initViews must also run before requestMenus, because requestMenus
        // uses tabLayout.
        addSearchHeader();
        initViews();
        requestMenus();
        setupSearchListeners();
        View view = LayoutInflater.from(this).inflate(R.layout.pop_publish, null);
        publishPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        publishPopup.setOutsideTouchable(true);
        publishPopup.setAnimationStyle(R.style.dialogWindowAnim);
        publishPopup.setFocusable(true);
        publishPopup.setBackgroundDrawable(ContextCompat.getDrawable(this,R.color.transparent));
        // Dismissing the publish popup puts the window alpha back to fully opaque (1f).
        publishPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // The book publish flow is used only when the trimmed M_TITLE is exactly "图书". It forwards
        // the bookMenuId extra, default 0, as M_MENU_ID. Any other title gets the image picker
        // flow below.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("M_TITLE")) && "图书".equals(getIntent().getStringExtra("M_TITLE").trim())){
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BookPublishTypeActivity.class);
                    intent.putExtra("M_MENU_ID",getIntent().getLongExtra("bookMenuId",0L));
                    startActivity(intent);

                }
            });
        }else {
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keys are written more than once, and each later put replaces the earlier
                    // one. The bundle ends up with the "发布" title, PAGE_TYPE equal to this
                    // screen's pageType, type 0, and INDEX forwarded from the intent (-1 if
                    // absent).
                    Bundle bundle = new Bundle();
                    bundle.putString("M_TITLE", "发布" + titleText.getText().toString());
                    bundle.putInt("PAGE_TYPE", 1);
                    bundle.putInt("type", 0);
                    bundle.putString("M_TITLE","发布" + titleText.getText().toString());
                    bundle.putInt("PAGE_TYPE",pageType);
                    bundle.putInt("INDEX",getIntent().getIntExtra("INDEX",-1));

                    // Opens the picker for 1 to 9 images with camera, GIFs and previews enabled, a
                    // square 160:160 crop, and compression at quality 90 with a 100 minimum size.
                    // The bundle is handed over with the result request.
                    PictureSelectorHelper2.create(CommSubListActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(9)
                            .minSelectNum(1)
                            .imageSpanCount(3)
                            .selectionMode(2)
                            .previewImage(true)
                            .previewVideo(true)
                            .enablePreviewAudio(true)
                            .isCamera(true)
                            .enableCrop(true)
                            .compress(true)
                            .withAspectRatio(160, 160)
                            .isGif(true)
                            .selectionMedia((List) null)
                            .cropCompressQuality(90)
                            .minimumCompressSize(100)
                            .forResult(bundle);
                }
            });
        }


    }

    private void addSearchHeader() {
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_search);
        // isFastClick() inflates the search header and wires its views. It is added to the
        // ll_search container, so the search views exist before any listener setup.
        container.addView(isFastClick());
    }

    private void initViews() {
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // The "发布" right text is made visible only when pageType isn't 6. The click listener from
        // onCreate is attached in either case.
        if(pageType!=6){
            setRightTextVisibility(View.VISIBLE);
            setRightText("发布");
        }
    }

    private void requestMenus() {
        // The tab bar is set to GONE before the request. Nothing in this class sets it visible
        // again.
        tabLayout.setVisibility(View.GONE);
        try {
            MenuParam menu = new MenuParam();
            menu.setQueryId(parentId);
            menu.setMenuType(1L);
            // The MenuParam is sent as JSON under request id 1, and onDataUpdate picks the reply
            // up by that id.
            startRequestById(JsonUtils.toJson(menu), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataUpdate(int requestId, Object obj) {
        try {
            if (requestId == 1) {
                // Request 1 builds all tabs and pages. A non-200 code leaves the screen with no
                // tabs and no pager adapter.
                ResultListJson resultModel = ((ResultListJson) obj);
                if (resultModel.getCode() == 200) {
                    List<Menu> menus = resultModel.getData();
                    Menu menu = new Menu();
                    menu.setName("全部");
                    menu.setPid(parentId);
                    menu.setMenuId(0L);
                    // A null or empty list is replaced by a new list, so the prepended entry
                    // always gives at least one tab.
                    if (menus == null || menus.size() == 0) {
                        menus = new ArrayList<Menu>();
                    }
                    // A synthetic first entry with menuId 0 and pid parentId. Its page query
                    // leaves out typeId, so it is not filtered by a child type.
                    menus.add(0, menu);
                    if (menus.size() > 0) {
                        View item;
                        TabLayout.Tab tab;
                        for (int i = 0; i < menus.size(); i++) {
                            tab = tabLayout.newTab();
                            item = LayoutInflater.from(context).inflate(R.layout.item_tab_bottom, null);
                            TextView tv = (TextView) item.findViewById(R.id.tab_tv);
                            tv.setText(menus.get(i).getName());
                            tv.setTextColor(getResources().getColor(R.color.tab_text_color_comm_house));
                            tab.setTag(menus.get(i));

                            tab.setCustomView(item);
                            // For the "图书" title each tab gets a BookFragment with the menu id and
                            // the value 39. That same value selects the BookExtend branches in the
                            // click handlers and getSubtitle.
                            if(title!=null && title.equals("图书")){
                                fragments.add(BookFragment.newInstance(menus.get(i).getMenuId(),39));
                            }else {
                                // Query suffix for the tab. With pid 12: menuId 0 gives
                                // "&secondType=12&sortType=1", and menuId 5 gives
                                // "&secondType=12&typeId=5&sortType=1". The pushType comes from
                                // ScheduleData.convertWeekCode(pageType).
                                String str = "&secondType=" + menus.get(i).getPid() + (menus.get(i).getMenuId() == 0 ? "" : ("&typeId=" + menus.get(i).getMenuId())) + "&sortType=1";
                                fragments.add(BaseListFragment.newInstance2("api/InformationPush/getPushList" + "?pushType=" + ScheduleData.convertWeekCode(pageType) + str, "post", "", true, pageType));
                            }
                            tabLayout.addTab(tab);
                        }
                        // The final copy lets the anonymous adapter read the menu names for page
                        // titles. The indices match fragments because both were filled in the same
                        // loop.
                        final List<Menu> menuList = menus;
                        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                            @Override
                            public Fragment getItem(int position) {
                                return fragments.get(position);
                            }

                            @Override
                            public int getCount() {
                                return fragments.size();
                            }

                            @Override
                            public CharSequence getPageTitle(int position) {
                                return menuList.get(position).getName();
                            }

                        };
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setScanScroll(false);
                        // The offscreen limit equals the tab count, so every page fragment stays
                        // alive. A search can then call loadData on fragments.get(currentTab) for
                        // whichever tab is showing.
                        viewPager.setOffscreenPageLimit(menus.size());
                        viewPager.setCurrentItem(0, false);
                        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {//选中了tab的逻辑
                                // Keeps currentTab and the pager in step. setCurrentItem(...,
                                // false) switches page without a scroll animation.
                                currentTab = tab.getPosition();
                                viewPager.setCurrentItem(tab.getPosition(), false);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {//未选中tab的逻辑
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {//重复选中了tab的逻辑
                            }
                        });

                    }
                }
            } else if (requestId == 25 || requestId == 24) {
                // Replies to the praise (24) and unpraise (25) requests. On success nothing
                // changes, because the count and icon were already updated when tapped. On failure
                // the loading dialog is dismissed and the server message is toasted.
                ResultJson resultModel = ((ResultJson) obj);
                if (resultModel.getCode() == 200) {
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultModel.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while handling a reply, such as a failed cast, is logged and the
            // loading dialog is dismissed.
            LoadingDialog.dismissLoading(context);
        }

    }

    @Override
    public void onClick(View view) {
        // The clear button empties the box, and the text watcher then hides the button. Tapping
        // the search box area focuses the edit text and forces the soft keyboard up.
        if (view.getId() == R.id.clear_text) {
            searchEdit.setText("");

        }else if (view.getId() == R.id.ll_edit_search) {
            searchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            searchEdit.findFocus();
        }
    }


    /**
     * 点赞 评论 等按钮事件
     */
    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View viewChild, int position, int pageType) {
        try {
            // A tap on a sound item view stops its playback before the tap is dispatched by view
            // id.
            if (viewChild instanceof CommonSoundItemView) {
                ((CommonSoundItemView) viewChild).stopPlay();
            }
            if (viewChild.getId() == R.id.c_img_user_portrait) {
                CommExtend ce = (CommExtend) adapter.getItem(position);
                Intent intent = new Intent(context, PersonalHomeActivity.class);
                intent.putExtra("M_ID",ce.getUserId());
                startActivity(intent);
            } else if (viewChild.getId() == R.id.ll_praise) {
                // The adapter and position of the last praise tap are kept in fields.
                this.adapter = adapter;
                this.position = position;
                Object object = adapter.getItem(position);
                if (object != null) {
                    if (object instanceof CommExtend) {
                        GifImageView view = (GifImageView) viewChild.findViewById( R.id.gif_praise);
                        TextView bView = (TextView) viewChild.findViewById( R.id.tv_praise_num);
                        CommExtend entityInfo = (CommExtend) object;
                        // Toggles praise on the client first, then sends the request. Unpraise: a
                        // null or 0 count stays 0, otherwise it goes down by one, so 5 becomes 4.
                        // Praise: null or 0 becomes 1, otherwise 5 becomes 6.
                        if (entityInfo.isPraise()) {
                            view.setImageResource(R.mipmap.pic_like_normal);
                            int count = 0;
                            if (entityInfo.getPraiseCount() == null || entityInfo.getPraiseCount() == 0) {
                                count = 0;
                            } else {
                                count = entityInfo.getPraiseCount() - 1;
                            }
                            entityInfo.setPraiseCount(count);
                            bView.setText(entityInfo.getPraiseCount() + "");
                            entityInfo.setPraise(false);
                            //request
                            startRequestById(entityInfo.getInfomationPushId() + "", 25);
                        } else {
                            view.setImageResource(R.mipmap.pic_like_praise);
                            // The icon scales to 1.5x and back on both axes over 1000 ms with a
                            // bounce interpolator, and a tip popup is shown at the tapped view.
                            ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.5f, 1f);
                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.5f, 1f);
                            AnimatorSet set = new AnimatorSet();
                            set.play(anim1).with(anim2);
                            set.setDuration(1000);
                            set.setInterpolator(new BounceInterpolator());
                            set.start();
                            entityInfo.setPraise(true);
                            TipPopupHelper tipPopupHelper = new TipPopupHelper();
                            tipPopupHelper.showPopup(CommSubListActivity.this,viewChild);
                            entityInfo.setPraiseCount(entityInfo.getPraiseCount() == null || entityInfo.getPraiseCount() == 0 ? 1 : entityInfo.getPraiseCount() + 1);
                            bView.setText(entityInfo.getPraiseCount() + "");
                            //request 点赞接口
                            startRequestById(entityInfo.getInfomationPushId() + "", 24);
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "请求参数错误");
                }
            } else if (viewChild.getId() == R.id.ll_comment) {
                try {
                    // Same routing as onItemClick2, plus M_COMMENT true. With the value 39, items
                    // are read as BookExtend with push type 1. Otherwise a CommExtend with a
                    // bookId opens the book detail screen, and one without opens the plain detail
                    // screen.
                    if(pageType ==39){
                        BookExtend commExtend = (BookExtend) adapter.getItem(position);
                        Intent intent = new Intent(context, CommListBookDetailActivity.class);
                        intent.putExtra("M_ID", commExtend.getInfomationPushId());
                        intent.putExtra("M_PUSH_TYPE", 1);
                        intent.putExtra("M_COMMENT", true);
                        startActivity(intent);
                    }else{
                        CommExtend commExtend = (CommExtend) adapter.getItem(position);
                        Intent intent;
                        if (commExtend.getBookId() == null) {
                            intent = new Intent(context, CommListDetailActivity.class);
                        } else {
                            intent = new Intent(context, CommListBookDetailActivity.class);
                        }
                        intent.putExtra("M_ID", commExtend.getInfomationPushId());
                        intent.putExtra("M_PUSH_TYPE", commExtend.getPushType());
                        intent.putExtra("M_COMMENT", true);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewChild.getId() == R.id.ll_chat) {
                Object object = adapter.getItem(position);
                if (object != null) {
                    if(object instanceof CommExtend){
                        // Chat is started only for CommExtend items. Other item types and null
                        // items are ignored.
                        startChatFromPush((CommExtend) object);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the last praise tap in onItemChildClick.
     */
    BaseQuickAdapter adapter;
    int position;

    @Override
    public int getItemType(int pageType) {
        // Row layout by page type: 1 and 2 share one layout, and 47 and 4 each have their own. Any
        // other page type returns 0.
        switch (pageType) {
            case 1:
            case 2:
                return R.layout.item_comm_list_one;
            case 47:
                return R.layout.item_comm_list_three;
            case 4:
                return R.layout.item_comm_list_four;
        }
        return 0;
    }

    @Override
    public View createHeaderView(int pageType) {
        return null;
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int pos, int pageType) {
        try {
            // Row tap: the value 39 opens the book detail screen for a BookExtend with push type
            // 1. Otherwise the screen is chosen by whether the CommExtend has a bookId. Cast
            // failures are caught and logged.
            if(pageType ==39){
                BookExtend commExtend = (BookExtend) adapter.getItem(pos);
                Intent intent = new Intent(context, CommListBookDetailActivity.class);
                intent.putExtra("M_ID", commExtend.getInfomationPushId());
                intent.putExtra("M_PUSH_TYPE", 1);
                startActivity(intent);
            }else {
                CommExtend commExtend = (CommExtend) adapter.getItem(pos);
                Intent intent;
                if(commExtend.getBookId()==null){
                    intent = new Intent(context, CommListDetailActivity.class);
                }else {
                    intent = new Intent(context, CommListBookDetailActivity.class);
                }
                intent.putExtra("M_ID", commExtend.getInfomationPushId());
                intent.putExtra("M_PUSH_TYPE", commExtend.getPushType());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSubtitle(int pageType) {
        // Builds the search part of a list query from the box text, appended as typed. With "abc"
        // the value 39 gives "&name=abc" and others give "&queryStr=abc". An empty box gives "".
        String str = "";
        if (pageType == 39) {
            if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                str = "&name=" + searchEdit.getText().toString();
            }
        }else {
            if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                str = "&queryStr=" + searchEdit.getText().toString();
            }
        }

        return str;
    }

    @Override
    public List<BaseAdapterModel> getChildren(int pageType) {
        // Binds row view ids to item field names. The entries flagged true are the portrait,
        // comment, praise and chat views, which are the ids onItemChildClick handles. Page type 4
        // also binds the topic title and content.
        List<BaseAdapterModel> children = new ArrayList<>();
        children.add(new BaseAdapterModel(R.id.tv_type_title, "pushContent", false));
        children.add(new BaseAdapterModel(R.id.tv_push_date, "houseAddr", false));
        children.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", true));
        children.add(new BaseAdapterModel(R.id.tv_praise_num, "praiseCount", false));
        children.add(new BaseAdapterModel(R.id.tv_chat_num, "chatCount", false));
        children.add(new BaseAdapterModel(R.id.tv_comment_num, "commentCount", false));
        children.add(new BaseAdapterModel(R.id.tv_scan_num, "pushDateStr", false));
        children.add(new BaseAdapterModel(R.id.ll_img, "fileUrls", false));
        children.add(new BaseAdapterModel(R.id.tv_user_info, "showUser", false));
        children.add(new BaseAdapterModel(R.id.ll_comment, "", true));
        children.add(new BaseAdapterModel(R.id.ll_praise, "", true));
        children.add(new BaseAdapterModel(R.id.ll_chat, "", true));
        if (pageType == 4) {
            children.add(new BaseAdapterModel(R.id.tv_topic_title, "pushTitle", false));
            children.add(new BaseAdapterModel(R.id.tv_topic_content, "pushContent", false));
        }
        return children;
    }

    @Override
    public String getTitle(int pageType) {
        // Matches the CommExtend type that the non-39 click handlers cast items to.
        return "CommExtend";
    }

    private void setupSearchListeners() {
        searchEdit.setOnClickListener(this);

        // The box stretches to MATCH_PARENT width while focused and shrinks back to WRAP_CONTENT
        // when focus leaves.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    searchEdit.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    searchEdit.setLayoutParams(params);
                }
            }
        });
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action hides the keyboard and reloads only the current tab's
                // fragment with loadData(true). That fragment then picks up the query from
                // getSubtitle. Returning true marks the action as handled, and other actions
                // return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    if (fragments.get(currentTab) instanceof BaseListFragment) {
                        ((BaseListFragment) fragments.get(currentTab)).loadData(true);
                    }else if(fragments.get(currentTab) instanceof BookFragment){
                        ((BookFragment) fragments.get(currentTab)).loadData(true);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onTouchOutside() {
        // Focus is cleared on an outside touch only when the box is empty, so a box with a query
        // stays expanded.
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            searchEdit.clearFocus();
        }
    }

    /**
     * Inflates the search header, stores the edit text, box and clear button in fields, and
     * registers this activity as their click listener. It must run before setupSearchListeners or
     * getSubtitle touch searchEdit.
     */
    public View isFastClick() {
        View view = LayoutInflater.from(context).inflate(R.layout.head_search, null);

        searchEdit = (EditText) view.findViewById( R.id.edit_search);
        searchBox = (LinearLayout) view.findViewById( R.id.ll_edit_search);
        searchBox.setOnClickListener(this);
        clearButton = (ImageView) view.findViewById( R.id.clear_text);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
