// Stand-in for the YouTui share SDK (cn.bidaround.ytcore.data): the content of a share.
package cn.bidaround.ytcore.data;

public class ShareData {
    private boolean appShare;
    private int shareType;
    private String title, description, text, publishTime, targetId, targetUrl;
    private int imageType;
    private String image;
    /** The local file the SDK makes from the image to share it; this stand-in makes none. */
    private String imagePath;

    public void setAppShare(boolean appShare) { this.appShare = appShare; }
    public void setShareType(int shareType) { this.shareType = shareType; }
    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setText(String text) { this.text = text; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }

    public void setImage(int imageType, String image) {
        this.imageType = imageType;
        this.image = image;
    }

    public String getImagePath() { return imagePath; }
}
