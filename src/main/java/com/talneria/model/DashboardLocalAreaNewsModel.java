/*
 * Holds one local news item as five strings. There is no constructor or JSON parsing, so each
 * field is null until its setter is called.
 */
package com.talneria.model;

public class DashboardLocalAreaNewsModel {

    /**
     * newsImage is stored as plain text, and nothing in this class checks or loads it.
     */
    String newsId,newsTitle,newsDescription,newsArticle,newsImage;


    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsDescription() {
        return newsDescription;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public void setNewsDescription(String newsDescription) {
        this.newsDescription = newsDescription;
    }

    public String getNewsArticle() {
        return newsArticle;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setNewsArticle(String newsArticle) {
        this.newsArticle = newsArticle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }
}
