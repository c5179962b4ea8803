package com.belvaren.ui.activity;

/**
 * 新闻详情：打开 "newbean"（NewsBean）的链接，即 NDetailActivity。
 */
public class NewsDetailActivity extends NDetailActivity {
}
