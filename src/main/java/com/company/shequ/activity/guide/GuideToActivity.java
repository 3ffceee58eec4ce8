/*
 * Shows a scrolling list of fixed service-guide entries and opens a detail screen when one is
 * tapped. onCreate builds the RecyclerView in code, fills a GuideToAdapter with the entries from
 * getGuideList, and registers a click listener. The click listener packs the tapped entry's title,
 * full text and date into Intent extras for GuideToDatailActivity. Each entry carries a short
 * preview and a full text: the list rows show the preview, and only the full text goes to the
 * detail screen.
 */
package com.company.shequ.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.model.GuideToBean;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class GuideToActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("办事指南");

        // The list view is created in code and passed straight to setContentView, so this screen
        // has no layout resource. It fills the width and wraps its height.
        RecyclerView listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(listView);
        // The adapter gets the list once here. Nothing else changes the data, so the list stays as
        // built for the life of the activity.
        GuideToAdapter adapter = new GuideToAdapter(getGuideList());
        // The number 15 is passed as-is to SimpleDividerItemDecoration. Its meaning is set by that
        // class.
        listView.addItemDecoration(
                new SimpleDividerItemDecoration(this, 15));
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//recycleview 条目点击事件
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter only ever holds GuideToBean objects from getGuideList, so this cast
                // matches the data at every position.
                GuideToBean item = (GuideToBean) adapter.getItem(position);
                // The extra keys "title", "body" and "data" must match the keys
                // GuideToDatailActivity reads. "body" carries getCommentCount, the full multi-line
                // text, not the shorter getPushContent preview the row shows.
                startActivity(new Intent(GuideToActivity.this, GuideToDatailActivity.class).
                putExtra("title", item.getPushTitle())
                        .putExtra("body", item.getCommentCount()).putExtra("data", item.getPushDate()));

            }
        });

        isFastClick();

    }

    /**
     * Returns the red title-bar drawable to BaseActivity. GuideToDatailActivity returns the same
     * one, so both screens share a header style.
     */
    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }


    /**
     * Builds two entries in memory, each time it is called. For each entry, pushContent is a short
     * excerpt ending in "..." for the list row. commentCount holds the complete guide text for the
     * detail page. pushDate is a plain string that is shown without parsing.
     */
    private List<GuideToBean> getGuideList() {
        List<GuideToBean> list = new ArrayList<>();
        GuideToBean newsBean = new GuideToBean();
        newsBean.setPushTitle("婚姻登记档案查询");
        newsBean.setPushContent("主管部门,市档案局法律依据\n,1.《中共上海市委办公厅、上海市人民政府办公厅印发〈关于加强和改进新形势下本市档案工作的实施意见〉的通知》...");
        newsBean.setPushDate("18-02-16");
        newsBean.setCommentCount("主管部门    市档案局\n" +
                "法律依据\n" +
                "1.《中共上海市委办公厅、上海市人民政府办公厅印发〈关于加强和改进新形势下本市档案工作的实施意见〉的通知》（沪委办发〔2014〕26号）；\n" +
                "2.《上海市档案条例》（1995年制定，1997年第一次修正，2004年第二次修正，2010年第三次修正）；\n" +
                "3.《婚姻登记档案管理办法》（中华人民共和国民政部、中华人民共和国国家档案局第32号令）；\n" +
                "4.《关于进一步加强社区事务受理服务中心标准化建设的意见》（沪府办发〔2013〕50号）；\n" +
                "5.《上海市档案局关于在全市社区事务受理服务中心全面开展民生档案利用便民服务的通知》（沪档〔2012〕94号）；\n" +
                "6.《上海市国家综合档案馆档案利用和公布办法》（沪档〔2008〕27号）；\n" +
                "7.《上海市民政局、上海市档案局关于贯彻执行〈婚姻登记档案管理办法〉的通知》（沪民婚发〔2006〕15号）。    \n" +
                "\n" +
                "申办条件\n" +
                "申请人应为本市已移交进馆的，各区婚姻登记机关在办理婚姻登记（结婚、离婚等）工作中直接形成的婚姻登记档案所记载的当事人本人。受当事人委托代为办理的，或其他公民可组织，应按有关规定前往保管该档案的区档案馆办理。      \n" +
                "\n" +
                "申请材料\n" +
                "有效居民身份证原件\n" +
                "\n" +
                "办理程序\n" +
                "1、提出申请：申请人填交申请表，出示居民身份证原件；\n" +
                "2、前台受理：社区事务受理服务中心审查证件后受理；\n" +
                "3、初步查询：检索系统，查到相关档案目录后向相关档案馆提交申请人利用申请；\n" +
                "4、后台审核：相关档案馆审核，作出是否准予利用决定。对符合利用条件的，推送档案全文或证明；对不符合利用条件的，说明理由；\n" +
                "5、打印盖章：打印档案全文或证明，加盖档案证明专用章，送交申请人。\n" +
                "收费标准：免费");


        list.add(newsBean);


        // A fresh GuideToBean is needed here. The first object is already in the list, so calling
        // the setters on it again would overwrite the first entry and add the same object twice.
        newsBean = new GuideToBean();
        newsBean.setPushTitle("上海市城乡最低生活保障申请");
        newsBean.setPushContent("社会救助暂行办法 （中华人民共和国国务院令 第649号）城市居民最低生活保障条例（中华人民共和国国务院令 第271号）...");
        newsBean.setPushDate("18-02-13");
        newsBean.setCommentCount("一、项目名称\n" +
                "\n" +
                "上海市城乡最低生活保障申请\n" +
                "\n" +
                "二、政策依据\n" +
                "社会救助暂行办法 （中华人民共和国国务院令 第649号）\n" +
                "城市居民最低生活保障条例（中华人民共和国国务院令 第271号）\n" +
                "上海市救助办法 （沪府发【1996】60号）\n" +
                "上海市人民政府印发关于本市贯彻《社会救助暂行办法》实施意见的通知（沪府发【2014】60号）\n" +
                "\n" +
                "三、受理人群\n" +
                "1、家庭月人均收入低于本市同期城乡居民最低生活保障标准\n" +
                "2、家庭人均货币财产：3人户及以上≤3万元；2人户及以下≤3.3万元。\n" +
                "3、家庭成员名下无生活机动车辆（残疾人用于功能性补偿代步的机动车辆除外）。\n" +
                "4、家庭成员名下无非居住类房屋（如商铺、办公楼、厂房、酒店式公寓等），但有“居改非”房屋且兼作家庭唯一居住场所的除外。\n" +
                "5、城镇居民家庭成员名下仅有1套住房或无房，或有2套住房但人均面积低于上年度本市人居居住房建筑面积。\n" +
                "\n" +
                "四、申请材料\n" +
                "《上海市城乡最低生活保障申请表》、申请书、身份证、户口簿、婚姻关系证明（结婚证、离婚证、离婚协议书、离婚判决书）、收入证明（工资单、工资银行明细、养老金证明、失无业证明等）、房产证、银行卡\n" +
                "\n" +
                "五、办理流程\n" +
                "1、符合相关规定的人员可向户籍所在地申请低保救助；\n" +
                "2、居民区应当在爱收到申请人申请之日起两日内进行审查，并对于符合规定并材料齐全的人员，进行受理；\n" +
                "3、受理申请之后，尽快将材料转事务中心相关工作人员；\n" +
                "4、事务中心工作人员接到上述材料后，进行审查，无误后提交上海市居民经济核对中心，根据核对结果在30日内进行审批。\n" +
                "\n" +
                "六、受理部门\n" +
                "社区事务受理中心、居民区社区事务受理点\n" +
                "\n" +
                "七、办结时限\n" +
                "自申请之日起30日内\n" +
                "\n" +
                "八、咨询查询\n" +
                "查询网站：http://www.shmzj.gov.cn/\n" +
                "\n" +
                "九、收费标注\n" +
                "无");


        list.add(newsBean);


        return list;
    }


    private void isFastClick() {

    }


}
