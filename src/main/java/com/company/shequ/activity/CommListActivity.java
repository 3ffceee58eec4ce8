/*
 * Shows a community list screen whose tabs, list requests, row layouts and publish entry all
 * depend on the integer PAGE_TYPE in the launching intent. onCreate reads the intent and builds
 * the search header, an optional row of server-loaded menu tabs and the main tabs. Each main tab
 * gets a BaseListFragment whose push-list URL and view type come from pageType and the tab index,
 * and setupPager binds these fragments to the pager. The activity is also the list adapter
 * delegate: getItemType, getChildren and getSubtitle pick the layout, field bindings and search
 * query, while the click callbacks handle praise, comment, chat and detail navigation. The adapter
 * and position of the last tapped row are kept in fields, so a local SCAN_RECORD broadcast can
 * later refresh that row's scan count.
 */
package com.company.shequ.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.callback.Logger;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.CommExtend;
import com.company.shequ.model.LInfoUpdate;
import com.company.shequ.model.Menu;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.model.paramter.MenuParam;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.PictureSelectorHelper2;
import com.company.shequ.util.ScheduleData;
import com.company.shequ.util.TipPopupHelper;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.CustomViewPager;
import com.company.shequ.view.LoadingDialog;
import com.luck.picture.lib.config.PictureMimeType;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CommListActivity extends BaseActivity implements View.OnClickListener, QuickAdapterDelegate {

    /**
     * Holds one list fragment per main tab in tab order, or a single fragment when pageType is 6.
     * The pager adapter and the main-tab listener both index into it by position, so its order
     * must match the tabs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private CustomViewPager viewPager;
    /**
     * The fragment that the keyboard search action reloads. setupPager sets it to the first
     * fragment, and it is updated whenever a main tab is selected.
     */
    private BaseListFragment currentFragment;
    /**
     * Titles from isFastClick. They also serve as pager page titles and set the offscreen page
     * limit.
     */
    private List<String> tabTitles;
    /**
     * Selects behaviour. Types 1, 2, 3 and 4 get two, two, one and three main tabs. Type 6 gets a
     * single untabbed list with no publish button and no menu tabs. Any other value yields no main
     * tabs and no pager setup. The value is 0 when the intent has no PAGE_TYPE.
     */
    private int pageType;
    /**
     * Request body for the menu tab query. initToolbarViews fixes its menu type to 0, and
     * loadMenuTabs sets its query id.
     */
    private MenuParam menuParam = new MenuParam();
    private EditText searchEdit;
    private PopupWindow popupWindow;
    private ImageView clearImage;
    private TabLayout topTabs, mainTabs;
    /**
     * Adapter and row position of the last row that was opened or praised. The SCAN_RECORD
     * receiver uses them to update that row.
     */
    private BaseQuickAdapter listAdapter;
    /**
     * Id of the menu tab named 图书, captured in onDataUpdate when pageType is 1. It stays null
     * until the menu response arrives, or if no such tab exists; in that case book publishing
     * shows an error dialog instead.
     */
    private Long bookMenuId;//图书菜单id
    private int clickPosition;
    /**
     * Rebuilt on every publish-button tap when pageType is 1, so onClick must call
     * showBookPublishMenu before configuring and showing it.
     */
    private QMUIListPopup popupMenu;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods below, because they look up views by id.
        setContentView(R.layout.activity_comm_list);
        super.onActivityAttached(this);


        setTitleText(getIntent().getStringExtra("M_TITLE"));
        pageType = getIntent().getIntExtra("PAGE_TYPE", 0);
        // pageType 6 gets no publish button; every other type shows the right text as 发布.
        if (pageType != 6) {
            setRightTextVisibility(View.VISIBLE);
            setRightText("发布");
        }


        // Order matters. initToolbarViews assigns viewPager and creates the search header that
        // sets searchEdit. initMainTabs (through setupPager) and initSearchEditor both rely on
        // those fields.
        initToolbarViews();
        initTopTabs();
        initMainTabs();
        initPublishPopup();
        initSearchEditor();

        // Refreshes the scan count of the row recorded in listAdapter and clickPosition. The
        // payload is JSON in the extra named String. The count is copied only when its info id
        // matches that row's push id. The bounds check skips a position that no longer exists in
        // the list. Any parse or cast error is printed and ignored.
        LocalBroadcastHelper.getInstance(context).register("SCAN_RECORD", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (listAdapter != null) {
                        if (clickPosition < listAdapter.getItemCount()) {
                            String infoUpdateJson = intent.getStringExtra("String");
                            LInfoUpdate infoUpdate = JsonUtils.fromJson(infoUpdateJson, LInfoUpdate.class);
                            CommExtend commExtend = (CommExtend) listAdapter.getItem(clickPosition);
                            if (infoUpdate != null && infoUpdate.getInfoId() == commExtend.getInfomationPushId()) {
                                commExtend.setSacnCount(infoUpdate.getScanCount());
                                // setData replaces the item at the same position, so the adapter
                                // redraws just that row.
                                listAdapter.setData(clickPosition, commExtend);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // pageType 6 has no main tabs, so initMainTabs returned without building fragments. This
        // adds the single list here with sortType fixed to 1, passing pageType itself as the view
        // type; getItemType maps that type to the knowledge layout.
        if (pageType == 6) {
            fragments.add(BaseListFragment.newInstance2("api/InformationPush/getPushList?pushType=" + ScheduleData.convertWeekCode(pageType) + "&sortType=" + "1", "post", "", true, pageType));
            setupPager();
        }
    }

    /**
     * 创建发布类型弹窗
     */

    private void showBookPublishMenu() {
        // Two entries: position 0 leads to book category publishing, and position 1 opens the
        // image picker for general publishing.
        String[] texts = new String[]{"图书", "物品"};
        List<String> data = new ArrayList<>();
        Collections.addAll(data, texts);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item, data);
        // A new 80 by 100 dp popup is built on every call. onClick sets its animation and
        // direction and shows it right after.
        popupMenu = new QMUIListPopup(this, 1, adapter);
        popupMenu.create(QMUIDisplayHelper.dp2px(this, 80), QMUIDisplayHelper.dp2px(this, 100),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popupMenu.dismiss();

                        // Book publishing needs bookMenuId from the menu tab response. Without it,
                        // a dialog asks for a book category to be added.
                        if (position == 0) {
                            //跳转到图书类别列表
                            if (bookMenuId != null) {
                                Intent intent = new Intent(context, BookPublishTypeActivity.class);
                                intent.putExtra("M_MENU_ID", bookMenuId);
                                startActivity(intent);
                            } else {
                                showPopupDialog(null).setContent("不存在图书的分类，请联系后台管理员添加！")
                                        .setBackgroundRes(R.mipmap.background_pop)
                                        .show();
                            }
                        } else {
                            //跳转到图片选择界面
                            Bundle bundle = new Bundle();
                            // These values are handed to the picker through start(bundle): title
                            // 发布共享, PAGE_TYPE 1 and type 0.
                            bundle.putString("M_TITLE", "发布共享");
                            bundle.putInt("PAGE_TYPE", 1);
                            bundle.putInt("type", 0);
                            // Gallery limited to images, with 1 to 9 picks in a 3-column grid in
                            // multi-select mode. Camera, previews and a free crop frame at a
                            // 160:160 ratio are enabled. Compression quality 90 and minimum
                            // compress size 100 are passed as given.
                            PictureSelectorHelper2.create(CommListActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(9)// 最大图片选择数量 int
                                    .minSelectNum(1)// 最小选择数量 int
                                    .imageSpanCount(3)// 每行显示个数 int
                                    .selectionMode(2)// 多选 or 单选
                                    .previewImage(true)// 是否可预览图片 true or false
                                    .previewVideo(true)// 是否可预览视频 true or false
                                    .isCamera(true)// 是否显示拍照按钮 true or false
                                    .isZoomAnim(true)// 图片列表点击 缩放效果
                                    .freeStyleCropEnabled(true)// 是否可拖动裁剪框
                                    .showCropToolbar(true)// 是否显示uCrop工具栏
                                    .withAspectRatio(160, 160)// 裁剪宽高比
                                    .openCameraDirectly(true)
                                    .selectionMedia((List) null)
                                    .compressQuality(90)
                                    .minimumCompressSize(100)
                                    .start(bundle);
                        }
                    }
                });

    }

    private void initSearchEditor() {
        searchEdit.setOnClickListener(this);
        // Widens the search box to full width while it has focus and shrinks it to its content
        // when focus leaves. onTouchOutside clears focus only when the box is empty, so a typed
        // query keeps the box wide.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    searchEdit.setLayoutParams(param2);
                } else {
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    searchEdit.setLayoutParams(param2);
                }
            }
        });
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard search key hides the keyboard and reloads the current tab with
        // loadData(true); getSubtitle reads the query text at that point. Other editor actions
        // return false, so the default handling runs.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                    if (currentFragment != null) {
                        currentFragment.loadData(true);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initToolbarViews() {
        viewPager = findViewById(R.id.viewpager);
        // Menu type 0 goes into every menu tab request body.
        menuParam.setMenuType(0L);
        rightText.setOnClickListener(this);
        LinearLayout llSearch = findViewById(R.id.ll_search);
        // Removes any existing views so only the header chosen by createSearchHead is shown.
        llSearch.removeAllViews();
        View head = createSearchHead();
        llSearch.addView(head);
    }

    @Override
    public void onClick(View v) {
        // The right text is the 发布 button. pageType 1 offers a book-or-item choice. Every other
        // type goes straight to PublishDataActivity with a title of 发布 followed by the current
        // screen title.
        if (v.getId() == rightText.getId()) {
            if (pageType == 1) {
                //弹出图书或物品弹窗
                showBookPublishMenu();

                popupMenu.setAnimStyle(3);
                popupMenu.setPreferredDirection(1);
                popupMenu.show(v);
            } else {
                Intent intent = new Intent(context, PublishDataActivity.class);
                intent.putExtra("M_TITLE", "发布" + titleText.getText().toString());
                intent.putExtra("PAGE_TYPE", pageType);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.ll_book) {
            //图书发布
            //跳转到图书类别列表
            if (bookMenuId != null) {
                Intent intent = new Intent(context, BookPublishTypeActivity.class);
                intent.putExtra("M_MENU_ID", bookMenuId);
                startActivity(intent);
            } else {
                showPopupDialog(null).setContent("不存在图书的分类，请联系后台管理员添加！")
                        .setBackgroundRes(R.mipmap.background_pop)
                        .show();
            }
        } else if (v.getId() == R.id.ll_other) {
            Intent intent = new Intent(context, PublishDataActivity.class);
            intent.putExtra("M_TITLE", "发布" + titleText.getText().toString());
            intent.putExtra("PAGE_TYPE", pageType);
            startActivity(intent);
        } else if (v.getId() == R.id.clear_text) {
            // Emptying the text triggers afterTextChanged, which hides the clear icon again.
            searchEdit.setText("");
        } else if (v.getId() == R.id.ll_edit_search) {
            // Tapping anywhere on the search row focuses the box, which also widens it through the
            // focus listener, and forces the keyboard open.
            searchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            searchEdit.findFocus();
        }
    }

    private void initTopTabs() {
        topTabs = findViewById(R.id.sliding_tabs);
        // Hidden until a non-empty menu response arrives. pageType 3 and 6 never request menus, so
        // their top tabs stay hidden.
        topTabs.setVisibility(View.GONE);
        if (pageType != 3 && pageType != 6) {
            loadMenuTabs();
        }
    }

    private void initMainTabs() {
        mainTabs = findViewById(R.id.sliding_tabs_main);
        // An empty title list, as for pageType 6 or unknown types, hides the main tabs and skips
        // fragment and pager setup entirely.
        tabTitles = isFastClick();
        if (tabTitles == null || tabTitles.size() == 0) {
            mainTabs.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = mainTabs.newTab();
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_tab_bottom, null);
            TextView tvName = inflate.findViewById(R.id.tab_tv);
            tvName.setTextColor(getResources().getColor(R.color.tab_text_color_comm_house));
            tvName.setText(tabTitles.get(i));
            tab.setCustomView(inflate);
            // Marks the first tab selected, matching the pager, which setupPager also puts on page
            // 0.
            if (i == 0) {
                tab.select();
            }

            // Query suffix per tab. pageType 1 sends the tab index as dataType and pageType 3
            // sends it as helpType. pageType 2 maps tab 0 to sortType 1 and tab 1 to 0. pageType 4
            // maps tabs 0, 1 and 2 to sortType 1, 2 and 0. For example, pageType 1 tab 1 gives
            // &dataType=1&sortType=1.
            String endStr = "";
            if (pageType == 1) {
                endStr = "&dataType=" + i + "&sortType=1";
            } else if (pageType == 2) {
                endStr = i == 0 ? "&sortType=1" : "&sortType=0";
            } else if (pageType == 3) {
                endStr = "&helpType=" + i + "&sortType=1";
            } else if (pageType == 4) {
                endStr = i == 0 ? "&sortType=1" : i == 1 ? "&sortType=2" : "&sortType=0";
            }
            // Each fragment gets the push-list URL and a view type from tabIndexToType. For
            // example, pageType 4 tab 2 gives type 51, which selects the four layout and the topic
            // bindings in getChildren.
            fragments.add(BaseListFragment.newInstance2("api/InformationPush/getPushList?pushType=" + ScheduleData.convertWeekCode(pageType) + endStr, "post", "", true, tabIndexToType(pageType, i)));

            mainTabs.addTab(tab);
        }
        // Called only after all tabs and fragments exist, because setupPager reads
        // fragments.get(0) and sizes the offscreen limit from tabTitles.
        setupPager();
    }

    public List<String> isFastClick() {
        // Returns the main tab titles for pageType. Their order also fixes each tab's query suffix
        // and view type. Types other than 1 to 4 get an empty list.
        List<String> tabFop = new ArrayList<>();
        if (pageType == 1) {
            tabFop.add("共享");
            tabFop.add("求借");
        } else if (pageType == 2) {
            tabFop.add("最新");
            tabFop.add("热门");
        } else if (pageType == 3) {
            tabFop.add("求助");
        } else if (pageType == 4) {
            tabFop.add("最新");
            tabFop.add("推荐");
            tabFop.add("热门");
        }
        return tabFop;
    }

    @Override
    protected void onTouchOutside() {
        // Keeps focus, and so the widened search box, while text is present.
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            searchEdit.clearFocus();
        }
    }


    public View createSearchHead() {
        View head = null;
        // pageType 3 uses a different header layout. Both layouts must contain edit_search,
        // ll_edit_search and clear_text, because all three are looked up and used without null
        // checks.
        if (pageType == 3) {
            head = LayoutInflater.from(context).inflate(R.layout.head_search_other, null);
        } else {
            head = LayoutInflater.from(context).inflate(R.layout.head_search, null);
        }
        searchEdit = (EditText) head.findViewById(R.id.edit_search);
        LinearLayout llEdit = (LinearLayout) head.findViewById(R.id.ll_edit_search);
        llEdit.setOnClickListener(this);
        clearImage = (ImageView) head.findViewById(R.id.clear_text);
        clearImage.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the box has text.
                if (TextUtils.isEmpty(s.toString())) {
                    clearImage.setVisibility(View.GONE);
                } else {
                    clearImage.setVisibility(View.VISIBLE);
                }
            }
        });
        return head;
    }

    private void loadMenuTabs() {
        try {
            // The query id is pageType converted by ScheduleData.convertWeekCode, the same value
            // used as pushType in the list URLs. The request uses type 1, which onDataUpdate
            // handles as the menu list.
            menuParam.setQueryId((long) ScheduleData.convertWeekCode(pageType));
            startRequestById(JsonUtils.toJson(menuParam), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public Object requestData(int requestType, String id) throws Exception {
        return super.requestData(requestType, id);
    }

    @Override
    public void onDataUpdate(int requestType, Object json) {
        try {
            // Type 1 is the menu list. Each menu becomes a top tab showing its icon and name, with
            // the Menu object as the tab tag for the listener below.
            if (requestType == 1) {
                ResultListJson<Menu> resultJson = (ResultListJson<Menu>) json;
                if (resultJson.getCode() == 200) {
                    List<Menu> list = resultJson.getData();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            TabLayout.Tab tab = topTabs.newTab();
                            View inflate = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
                            ImageView ivIcon = inflate.findViewById(R.id.tab_iv);
                            TextView tvName = inflate.findViewById(R.id.tab_tv);
                            ImageLoader.getInstance().displayImage(list.get(i).getImgUrl(), ivIcon);
                            tvName.setText(list.get(i).getName());
                            tvName.setTextColor(getResources().getColor(R.color.tab_text_color_comm_house));
                            tab.setTag(list.get(i));
                            tab.setCustomView(inflate);
                            topTabs.addTab(tab);

                            // If several menus are named 图书, the last one wins.
                            if (pageType == 1 && "图书".equals(list.get(i).getName())) {
                                //拿到图书类别id
                                bookMenuId = list.get(i).getMenuId();
                            }
                        }
                        topTabs.setVisibility(View.VISIBLE);
                    }
                }
                // The listener is attached even when the response failed or was empty. It is also
                // attached after the tabs were added, so the automatic selection of the first
                // added tab launches nothing. Tapping that already-selected tab then fires
                // onTabReselected, which is why both callbacks open CommSubListActivity.
                topTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        Logger.debug("------tab", "tab : " + tab.getPosition());
                        Menu menu = (Menu) tab.getTag();
                        if (menu != null) {
                            Intent intent = new Intent(context, CommSubListActivity.class);
                            intent.putExtra("M_ID", menu.getMenuId());
                            intent.putExtra("M_TITLE", menu.getName());
                            intent.putExtra("PAGE_TYPE", pageType);
                            // When the launching title is 共享, INDEX is the tab position minus 1,
                            // so tab 0 gives -1 and tab 2 gives 1. Otherwise INDEX is the position
                            // itself.
                            if ("共享".equals(getIntent().getStringExtra("M_TITLE"))) {
                                intent.putExtra("INDEX", tab.getPosition() - 1);
                            } else {
                                intent.putExtra("INDEX", tab.getPosition());
                            }
                            intent.putExtra("bookMenuId", bookMenuId);//图书分类id
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        Logger.debug("------tab", "tab : " + tab.getPosition());
                        Menu menu = (Menu) tab.getTag();
                        if (menu != null) {
                            Intent intent = new Intent(context, CommSubListActivity.class);
                            intent.putExtra("M_ID", menu.getMenuId());
                            intent.putExtra("M_TITLE", menu.getName());
                            intent.putExtra("PAGE_TYPE", pageType);
                            intent.putExtra("bookMenuId", bookMenuId);//图书分类id
                            if ("共享".equals(getIntent().getStringExtra("M_TITLE"))) {
                                intent.putExtra("INDEX", tab.getPosition() - 1);
                            } else {
                                intent.putExtra("INDEX", tab.getPosition());
                            }
                            startActivity(intent);
                        }
                    }
                });
            } else if (requestType == 25 || requestType == 24) {
                ResultJson resultJson = (ResultJson) json;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            }
        } catch (Exception exception) {
            // An exception, such as a cast failure on an unexpected response, is printed and the
            // loading dialog is still dismissed.
            exception.printStackTrace();
            LoadingDialog.dismissLoading(context);
        }
    }

    @Override
    public void onRequestFailed(int requestType, int errorNo, Object requestData) {
        super.onRequestFailed(requestType, errorNo, requestData);
    }

    private void initPublishPopup() {
        // Only pageType 1 builds the publish popup. For other types popupWindow stays null, which
        // onStart checks.
        if (pageType != 1) {
            return;
        }
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_publish, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch and focus let the popup close on taps outside it. A background drawable is
        // set because older platform versions need one for outside taps to dismiss a PopupWindow.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent));
        // Puts the window alpha back to fully opaque whenever the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复窗口透明度
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
            }
        });
        LinearLayout llBook = (LinearLayout) popupView.findViewById(R.id.ll_book);
        LinearLayout llOther = (LinearLayout) popupView.findViewById(R.id.ll_other);
        llBook.setOnClickListener(this);
        llOther.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes the publish popup whenever the activity starts again, for example after returning
        // from a screen it launched.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }


    /**
     * 设置viewpager部分
     */
    private void setupPager() {
        // Needs at least one fragment, because it reads fragments.get(0). The current fragment
        // starts as the first page.
        viewPager.setCurrentItem(0, false);
        currentFragment = (BaseListFragment) fragments.get(0);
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
                // Page titles come from tabTitles, indexed in the same way as fragments.
                return tabTitles.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScanScroll(false);
        if (pageType != 6 && tabTitles != null) {
            // A limit equal to the tab count keeps every tab's fragment alive instead of
            // destroying pages that go off screen.
            viewPager.setOffscreenPageLimit(tabTitles.size());
        }
        viewPager.setCurrentItem(0, false);
        // pageType 6 has no main tabs to wire, so it stops here. pageType 3 has a single tab, so
        // its tab row is hidden.
        if (pageType == 6 || mainTabs == null) {
            return;
        } else {
            if (pageType == 3) {
                mainTabs.setVisibility(View.GONE);
            } else {
                mainTabs.setVisibility(View.VISIBLE);
            }
        }
        // Tab selection moves the pager without smooth scrolling and updates currentFragment, so
        // the search action reloads the visible list. This listener is added after the first tab
        // was selected, so the initial currentFragment comes from the assignment above.
        mainTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                currentFragment = (BaseListFragment) fragments.get(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    // ============list 数据操作 点赞、评论、聊天===========
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int viewType) {
        try {
            // Sound item views toggle playback regardless of view type.
            if (view instanceof CommonSoundItemView) {
                CommonSoundItemView itemView = (CommonSoundItemView) view;
                itemView.togglePlay();
            } else if (view.getId() == R.id.c_img_user_portrait) {
                CommExtend commExtend = (CommExtend) adapter.getItem(position);
                //进去个人主页查看信息
                Intent intent = new Intent(context, PersonalHomeActivity.class);
                intent.putExtra("M_ID", commExtend.getUserId());
                startActivity(intent);
            } else if (viewType == 43 || viewType == 44 || viewType == 45 || viewType == 46 || viewType == 47 || viewType == 48 || viewType == 49 || viewType == 50 || viewType == 51) {//点赞、评论、聊天
                if (view.getId() == R.id.ll_praise) {

                    // Recorded so the SCAN_RECORD receiver can refresh this row later.
                    this.listAdapter = adapter;
                    this.clickPosition = position;

                    //点赞
                    Object data = adapter.getItem(position);
                    if (data != null) {
                        if (!(data instanceof CommExtend)) {
                            return;
                        }
                        GifImageView gifView = (GifImageView) view.findViewById(R.id.gif_praise);
                        TextView tvPraiseNum = (TextView) view.findViewById(R.id.tv_praise_num);
                        CommExtend extend = (CommExtend) data;
                        // The toggle is applied locally first and then sent to the server.
                        // Unpraising lowers the count but never below 0 (null or 0 stays 0, 5
                        // becomes 4) and sends request 25. Praising raises it with null treated as
                        // 0 (null gives 1, 3 gives 4) and sends request 24.
                        if (extend.isPraise()) {
                            gifView.setImageResource(R.mipmap.pic_like_normal);
                            extend.setPraiseCount(extend.getPraiseCount() == null || extend.getPraiseCount() == 0 ? 0 : extend.getPraiseCount() - 1);
                            tvPraiseNum.setText(extend.getPraiseCount() + "");
                            extend.setPraise(false);
                            startRequestById(extend.getInfomationPushId() + "", 25);
                        } else {
                            gifView.setImageResource(R.mipmap.pic_like_praise);
                            // Scales the icon to 1.5 times and back on both axes together, over
                            // one second with a bounce.
                            ObjectAnimator animatorX = ObjectAnimator.ofFloat(gifView, "scaleX", 1.0f, 1.5f, 1.0f);
                            ObjectAnimator animatorY = ObjectAnimator.ofFloat(gifView, "scaleY", 1.0f, 1.5f, 1.0f);
                            //AnimatorSet用来组合动画
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(animatorX).with(animatorY);
                            animatorSet.setDuration(1000);
                            animatorSet.setInterpolator(new BounceInterpolator());
                            animatorSet.start();
                            extend.setPraise(true);
                            TipPopupHelper popupHelper = new TipPopupHelper();
                            popupHelper.showPopup(this, view);
                            extend.setPraiseCount(extend.getPraiseCount() == null || extend.getPraiseCount() == 0 ? 1 : extend.getPraiseCount() + 1);
                            tvPraiseNum.setText(extend.getPraiseCount() + "");
                            //更新服务器信息
                            startRequestById(extend.getInfomationPushId() + "", 24);
                        }

                    } else {
                        ToastUtil.showToast(context, "请求参数错误");
                    }
                } else if (view.getId() == R.id.ll_comment) {
                    //评论跳转到详情页
                    CommExtend po = (CommExtend) adapter.getItem(position);
                    //图书跳转到图书详情界面
                    Intent intent;
                    // Rows with a book id open the book detail screen, and all others open the
                    // general detail screen. Only this comment path passes M_COMMENT as true.
                    if (po.getBookId() == null) {
                        intent = new Intent(context, CommListDetailActivity.class);
                    } else {
                        intent = new Intent(context, CommListBookDetailActivity.class);
                    }
                    intent.putExtra("M_ID", po.getInfomationPushId());
                    intent.putExtra("M_PUSH_TYPE", po.getPushType());
                    intent.putExtra("M_COMMENT", true);
                    startActivity(intent);

                } else if (view.getId() == R.id.ll_chat) {

                    //进入聊天界面
                    Object chatObj = adapter.getItem(position);
                    // Chat starts only for a CommExtend item, through startChatFromPush.
                    if (chatObj != null && chatObj instanceof CommExtend) {
                        CommExtend chatData = (CommExtend) chatObj;
                        startChatFromPush(chatData);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int viewType) {
        try {

            // Remembers the tapped row so a later SCAN_RECORD broadcast can update its scan count.
            this.listAdapter = adapter;
            this.clickPosition = position;

            CommExtend extend = (CommExtend) adapter.getItem(position);
            Intent intent;
            // Uses the same detail routing as the comment button, but without M_COMMENT. Any
            // exception in this method is swallowed without logging.
            if (extend != null && extend.getBookId() == null) {
                intent = new Intent(context, CommListDetailActivity.class);
            } else {
                intent = new Intent(context, CommListBookDetailActivity.class);
            }
            intent.putExtra("M_ID", extend.getInfomationPushId());
            intent.putExtra("M_PUSH_TYPE", extend.getPushType());
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public List<BaseAdapterModel> getChildren(int viewType) {
        // Each model binds a view id to a CommExtend field name. Thirteen bindings are shared by
        // every type. The four flagged true are the portrait and the comment, praise and chat
        // areas, which are the views onItemChildClick reacts to.
        List<BaseAdapterModel> models = new ArrayList<>();
        models.add(new BaseAdapterModel(R.id.img_url, "fileUrls", false));
        models.add(new BaseAdapterModel(R.id.tv_type_title, "pushContent", false));
        models.add(new BaseAdapterModel(R.id.tv_push_date, "houseAddr", false));
        models.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", true));
        models.add(new BaseAdapterModel(R.id.tv_praise_num, "praiseCount", false));
        models.add(new BaseAdapterModel(R.id.tv_chat_num, "chatCount", false));
        models.add(new BaseAdapterModel(R.id.tv_comment_num, "commentCount", false));
        models.add(new BaseAdapterModel(R.id.tv_scan_num, "pushDateStr", false));

        models.add(new BaseAdapterModel(R.id.ll_img, "fileUrls", false));
        models.add(new BaseAdapterModel(R.id.tv_user_info, "showUser", false));
        models.add(new BaseAdapterModel(R.id.ll_comment, "", true));
        models.add(new BaseAdapterModel(R.id.ll_praise, "", true));//点赞
        models.add(new BaseAdapterModel(R.id.ll_chat, "", true));//聊天

        // Type 6 adds knowledge title and content, and types 49 to 51 add topic title and content.
        // So type 51 gets 15 bindings while type 43 gets 13.
        if (viewType == 6) {
            models.add(new BaseAdapterModel(R.id.tv_know_title, "pushTitle", false));
            models.add(new BaseAdapterModel(R.id.tv_know_content, "pushContent", false));
        } else if (viewType == 49 || viewType == 50 || viewType == 51) {//专题
            models.add(new BaseAdapterModel(R.id.tv_topic_title, "pushTitle", false));//标题
            models.add(new BaseAdapterModel(R.id.tv_topic_content, "pushContent", false));//内容
        }
        return models;
    }

    @Override
    public String getSubtitle(int viewType) {
        // Appends the current search text as queryStr, for example text abc gives &queryStr=abc,
        // or nothing when the box is empty. The same string is returned for every view type.
        String subtitle = !TextUtils.isEmpty(searchEdit.getText().toString()) ? "&queryStr=" + searchEdit.getText().toString() : "";
        return subtitle;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the SCAN_RECORD receiver registered in onCreate.
        LocalBroadcastHelper.getInstance(context).unregister("SCAN_RECORD");
        handler.removeCallbacks(null);
    }

    /**
     * Maps pageType and main tab index to a view type. pageType 1 gives 43 or 44, 2 gives 45 or
     * 46, 3 gives 47 or 48, and 4 gives 49, 50, or 51 for index 2 and above. Any other pageType
     * gives 0. pageType 3 has a single tab, so only 47 arises from initMainTabs.
     */
    private int tabIndexToType(int pageType, int index) {

        if (pageType == 1) {
            if (index == 0) {
                return 43;
            } else {
                return 44;
            }
        } else if (pageType == 2) {
            if (index == 0) {
                return 45;
            } else {
                return 46;
            }
        } else if (pageType == 3) {
            if (index == 0) {
                return 47;
            } else {
                return 48;
            }
        } else if (pageType == 4) {
            if (index == 0) {
                return 49;
            } else if (index == 1) {
                return 50;
            } else {
                return 51;
            }
        }
        return 0;
    }

    @Override
    public int getItemType(int viewType) {
        // Returns a layout id, not a type. Types 43 to 46 use layout one, 47 and 48 layout three,
        // 49 to 51 layout four, and 6 the knowledge layout; any other type gets 0. The initial
        // value is always replaced by one of the branches.
        int layoutId = R.layout.item_comm_list_three;
        if (viewType == 43 || viewType == 44 || viewType == 45 || viewType == 46) {
            layoutId = R.layout.item_comm_list_one;
        } else if (viewType == 47 || viewType == 48) {
            layoutId = R.layout.item_comm_list_three;
        } else if (viewType == 49 || viewType == 50 || viewType == 51) {//专题
            layoutId = R.layout.item_comm_list_four;
        } else if (viewType == 6) {
            layoutId = R.layout.item_comm_list_know;
        } else {
            layoutId = 0;
        }
        return layoutId;
    }

    @Override
    public String getTitle(int viewType) {
        // Returns the same name for every view type, matching the CommExtend class that the
        // callbacks cast items to.
        return "CommExtend";
    }

    @Override
    public View createHeaderView(int viewType) {
        // No list type gets a header view.
        return null;
    }
}
