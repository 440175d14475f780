/*
 * Immutable event: three strings are set once in the constructor and exposed only through getters,
 * so they cannot change after the event is posted. Nulls are passed through as given.
 */
package com.tv.galsalia.module.importantNews;

/**
 * 紧急新闻事件：标题、提示文字和下载到的新闻内容（JSON），由 ImportantNewsUtils 粘性发送。
 */
public class ImportantNewEvent {
    private String title;
    private String text;
    private String news_info;

    public ImportantNewEvent(String title, String text, String news_info) {
        this.title = title;
        this.text = text;
        this.news_info = news_info;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getNews_info() {
        return news_info;
    }
}
