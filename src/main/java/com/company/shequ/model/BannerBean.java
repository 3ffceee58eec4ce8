/*
 * Holds one banner entry: id, image file URL, sort position, optional link, name, and fields that
 * tie the banner to a target item or place. It is a plain data holder with only getters and
 * setters.
 */
package com.company.shequ.model;

public class BannerBean {

    /**
     * bannerId : 1
     * sort : 1
     * link : null
     * name : 测试
     */

    private String bannerId;
    private String fileUrl;
    /**
     * Sort position as supplied; this class does no sorting itself.
     */
    private int sort;
    /**
     * May be null, as in the sample above, so callers must check before following it.
     */
    private String link;
    private String name;
    private int bannerType;//类别1 大会堂；2 属性值; 3 家园广场; 4 软文
    private String linkKeyType;
    private String linkKey;
    /**
     * Read together with bannerType: the same string names an item of whichever category
     * bannerType selects, e.g. an assembly hall item id when bannerType is 1.
     */
    private String commonId;//对应bannerType的ID
    private String villageName;//当前banner所属的村或组的名称
    private boolean forwardFlag;

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public String getCommonId() {
        return commonId;
    }

    public void setCommonId(String commonId) {
        this.commonId = commonId;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getLinkKeyType() {
        return linkKeyType;
    }

    public void setLinkKeyType(String linkKeyType) {
        this.linkKeyType = linkKeyType;
    }

    public String getLinkKey() {
        return linkKey;
    }

    public void setLinkKey(String linkKey) {
        this.linkKey = linkKey;
    }

    public boolean isForwardFlag() {
        return forwardFlag;
    }

    public void setForwardFlag(boolean forwardFlag) {
        this.forwardFlag = forwardFlag;
    }
}
