/*
 * Turns JSON strings from server responses into model objects (channel pages, ads, single
 * articles, article details, templates, channels, comments, comment counts, cover ads and update
 * info) with org.json, and turns articles and read records back into JSON. Most parsers return
 * null on null input or on any exception, after printing the stack trace. Absent keys come back as
 * empty strings or 0 through the opt accessors. Page JSON goes through parsePage or parsePageList
 * into parsePageObject, which reads ads through parseAdArray and flattens sections into one
 * article list. mergePages and attachAd then work on the ChannelData objects that parsing
 * produced.
 */
package com.bratevel.choiceness.parser;

import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.model.ArticleDetail;
import com.bratevel.choiceness.model.ArticleInfo;
import com.bratevel.choiceness.model.AppCoverAd;
import com.bratevel.choiceness.model.Channel;
import com.bratevel.choiceness.model.ChannelData;
import com.bratevel.choiceness.model.Comment;
import com.bratevel.choiceness.model.CommentBean;
import com.bratevel.choiceness.model.CommentCount;
import com.bratevel.choiceness.model.ContentItem;
import com.bratevel.choiceness.model.ContentSection;
import com.bratevel.choiceness.model.ReadRecord;
import com.bratevel.choiceness.model.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         系统返回数据的解析帮助类
 *         将系统返回的json字符串转化为实体对象
 *         将实体对象转化为json字符串
 */
public final class DataParser {

    /**
     * page2的数据放在page1后面
     *
     * @param page2 追加到后面的页
     * @param page1 被追加的页
     * @return merge后page1
     */
    public static ChannelData mergePages(ChannelData page2, ChannelData page1) {
        // Both pages need non-null article lists. page2's articles are appended to the list page1
        // returns, and that list is set back on page1.
        ArrayList<Article> articles1 = page1.getArticles();
        ArrayList<Article> articles2 = page2.getArticles();
        articles1.addAll(articles2);
        // The next URL comes from page2 because it is now the tail, so the next load continues
        // after its articles.
        page1.setNextUrl(page2.getNextUrl());
        page1.setArticles(articles1);
        return page1;
    }

    /**
     * 解析页对象数据
     *
     * @param jsonObj 要解析的页数据json对象
     * @return 页对象
     */
    private synchronized ChannelData parsePageObject(JSONObject jsonObj) {
        // The ad block has its own try, so a missing or malformed "focus_map" is only logged and
        // the articles are still parsed. The outer try only adds a second catch around everything.
        try {
            ChannelData page = new ChannelData();
            ArrayList<Article> articlesTotal = new ArrayList<Article>();
            try {
                // getJSONArray throws when the key is absent, and the catch below leaves the
                // page's ads unset. An empty array also leaves them unset.
                JSONArray adArr = jsonObj.getJSONArray("focus_map");
                if (adArr.length() > 0) {
                    ArrayList<ContentItem> ads = parseAdArray(adArr);
                    page.setAds(ads);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The "content" array is required. If it is absent, or any section or article in
                // it is not an object, the inner catch logs the error and the method falls through
                // to return null.
                JSONArray content = jsonObj.getJSONArray("content");
                ArrayList<ContentSection> contentSection = new ArrayList<ContentSection>();
                for (int i = 0; i < content.length(); i++) {
                    JSONObject sectionObj = content.getJSONObject(i);
                    ContentSection section = new ContentSection();
                    // The section's position i is stored on the section and on each of its
                    // articles, so a flattened article can still be matched to its section.
                    section.setIndex(i);
                    section.setId(sectionObj.optString("id"));
                    section.setNextUrl(sectionObj.optString("next_url"));
                    section.setSortName(sectionObj.optString("sort_name"));

                    JSONArray sectionArr = sectionObj.getJSONArray("content");
                    List<Article> articles = new ArrayList<Article>();
                    for (int j = 0; j < sectionArr.length(); j++) {
                        JSONObject articleObj = sectionArr.getJSONObject(j);
                        Article article = new Article();
                        article.setSectionIndex(i);
                        article.setArticlesUrl(articleObj.optString("articles_url"));
                        article.setBlockType(articleObj.optInt("blocktype"));
                        article.setChannel(articleObj.optString("channel"));
                        article.setChannelName(articleObj.optString("channel_name"));
                        article.setDate(articleObj.optString("date"));
                        article.setFullDataUrl(articleObj.optString("fulldataurl"));
                        article.setImgUrl(articleObj.optString("imgurl"));
                        article.setSource(articleObj.optString("source"));
                        article.setSubset(articleObj.optInt("subset"));
                        article.setTitle(articleObj.optString("title"));
                        article.setUpdateTime(articleObj.optString("update_time"));
                        // The article id is read from "skey", the same key articleToJson writes it
                        // back to.
                        article.setId(articleObj.optString("skey"));
                        articles.add(article);
                    }
                    section.setArticles(articles);
                    contentSection.add(section);
                    // Articles from every section are collected in order into one flat page-level
                    // list. For example, sections with 2, 3 and 1 articles give 6 articles.
                    articlesTotal.addAll(articles);
                    // This is overwritten on every section, so the page's next URL ends up as the
                    // last section's "next_url". It stays unset when "content" is empty.
                    page.setNextUrl(section.getNextUrl());
                }
                page.setArticles(articlesTotal);
                page.setSections(contentSection);
                // "1"表示有多个栏目，"0"表示只有一个
                if (contentSection.size() > 1) {
                    page.setMultiSection("1");
                } else {
                    page.setMultiSection("0");
                }

                return page;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 阅读记录转化为JSON字符串
     *
     * @param readRecords 阅读记录
     * @return readRecords json字符串
     */
    public static String readRecordsToJson(ArrayList<ReadRecord> readRecords) {
        try {
            // Each record becomes one JSON object, and the objects are joined with commas without
            // enclosing brackets. Two records give "{...},{...}".
            JSONObject jsonObj = null;
            StringBuffer sb = new StringBuffer();
            for (ReadRecord readRecord : readRecords) {
                jsonObj = new JSONObject();
                jsonObj.put("channel", readRecord.getSortId());
                jsonObj.put("skey", readRecord.getArticleId());
                jsonObj.put("date_time", readRecord.getStartTime());
                jsonObj.put("read_time", readRecord.getDuration());
                jsonObj.put("favNumber", readRecord.getFavoriteCount());
                jsonObj.put("weiboNumber", readRecord.getShareCount());
                sb.append(jsonObj + ",");
            }
            // The trailing comma left after the last object is removed here. An empty list
            // produces no text, and the method returns null instead of an empty string.
            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
                return sb.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析广告数组响应数据
     *
     * @param ads 广告数组
     * @return 广告列表
     */
    private static ArrayList<ContentItem> parseAdArray(JSONArray ads) {
        // A null array gives null, while an empty array gives an empty list. Each element is read
        // as an object with the same ad keys used on every path that parses ads.
        if (ads != null) {
            ArrayList<ContentItem> adList = new ArrayList<ContentItem>();
            for (int i = 0; i < ads.length(); i++) {
                JSONObject adObj = ads.optJSONObject(i);
                ContentItem ad = new ContentItem();
                ad.setAppInner(adObj.optString("app_inner"));
                ad.setArticlesUrl(adObj.optString("articles_url"));
                ad.setChannel(adObj.optString("channel"));
                ad.setContent(adObj.optString("content"));
                ad.setExternalUrl(adObj.optString("external_url"));
                ad.setFullDataUrl(adObj.optString("fulldataurl"));
                ad.setImgUrl(adObj.optString("imgurl"));
                // "is_ad" is read as an int, so a missing key gives 0.
                ad.setIsAd(adObj.optInt("is_ad"));
                ad.setSkey(adObj.optString("skey"));
                ad.setTitle(adObj.optString("title"));
                ad.setAdType(adObj.optString("ad_type"));
                adList.add(ad);
            }
            return adList;
        }
        return null;
    }

    /**
     * 文章对象转化为Json对象
     *
     * @param article 文章
     * @return 文章json对象
     */
    public static JSONObject articleToJson(Article article) {
        // Fields are written under the same keys parseArticle and parsePageObject read. Any
        // exception while building the object makes the method return null rather than a partly
        // filled object.
        JSONObject articleObj = null;
        try {
            articleObj = new JSONObject();
            articleObj.put("skey", article.getId());
            articleObj.put("update_time", article.getUpdateTime());
            articleObj.put("title", article.getTitle());
            articleObj.put("subset", article.getSubset());
            articleObj.put("source", article.getSource());
            // The image URL goes to the "imgurl" key, the same key the parsers copy into
            // setImgUrl.
            articleObj.put("imgurl", article.getImageUrl());
            articleObj.put("fulldataurl", article.getFullDataUrl());
            articleObj.put("date", article.getDate());
            articleObj.put("channel_name", article.getChannelName());
            // The channel id is written under "channel", matching the key the parsers pass to
            // setChannel.
            articleObj.put("channel", article.getChannelId());
            articleObj.put("blocktype", article.getBlockType());
            articleObj.put("articles_url", article.getArticlesUrl());
        } catch (Exception e) {
            e.printStackTrace();
            articleObj = null;
        }
        return articleObj;
    }

    /**
     * 给page加入廣告
     *
     * @param page 页对象
     * @param ads 广告列表
     * @return 是否找到该频道的广告
     */
    public static boolean attachAd(ChannelData page, ArrayList<ContentItem> ads) {
        // page.getChannelId() must be non-null, since equals is called on it.
        ArrayList<ContentItem> list = new ArrayList<ContentItem>();
        for (ContentItem ad : ads) {
            // The scan stops at the first ad whose channel equals the page's channel id, so the
            // page gets a one-element ad list. For example, ads with channels [a, b, b] on page b
            // attach only the second ad. With no match, the page's existing ads are left untouched
            // and false is returned.
            if (page.getChannelId().equals(ad.getChannel())) {
                list.add(ad);
                page.setAds(list);
                return true;
            }
        }
        return false;
    }

    /**
     * 解析广告数列表数据
     *
     * @param jsonString 要解析的广告响应数据
     * @return 广告列表
     */
    public static ArrayList<ContentItem> parseAdResponse(String jsonString) {
        if (jsonString != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                // 广告
                JSONArray adListObj = jsonObj.optJSONArray("ad_list");
                // 解析广告对象列表
                return parseAdArray(adListObj);
            } catch (JSONException e) {
                // Only JSONException is caught here, unlike the other parsers, which catch every
                // Exception.
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 解析articles页面数据
     *
     * @param jsonString 要解析数据
     * @return 文章对象
     */
    public static Article parseArticle(String jsonString) {
        if (jsonString != null) {
            try {
                Article article = new Article();
                JSONObject articleObj = new JSONObject(jsonString);
                // A standalone article is not part of any section, so its section index is fixed
                // at 0.
                article.setSectionIndex(0);
                article.setId(articleObj.optString("skey"));

                article.setArticlesUrl(articleObj.optString("articles_url"));
                article.setBlockType(articleObj.optInt("blocktype"));
                article.setChannel(articleObj.optString("channel"));
                article.setChannelName(articleObj.optString("channel_name"));
                article.setDate(articleObj.optString("date"));
                article.setFullDataUrl(articleObj.optString("fulldataurl"));
                article.setImgUrl(articleObj.optString("imgurl"));
                article.setSource(articleObj.optString("source"));
                article.setSubset(articleObj.optInt("subset"));
                article.setTitle(articleObj.optString("title"));
                article.setUpdateTime(articleObj.optString("update_time"));

                return article;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析文章全内容response
     *
     * @param jsonString 要解析的json字符串
     * @return 解析好的文章全内容
     */
    public static ArticleDetail parseArticleDetail(String jsonString) {
        if (jsonString != null) {
            try {
                ArticleDetail fulldata = new ArticleDetail();

                // Only JSON syntax errors fail this parse. Missing string fields become empty
                // strings.
                JSONObject fulldataObj = new JSONObject(jsonString);
                fulldata.setSkey(fulldataObj.optString("skey"));
                fulldata.setContent(fulldataObj.optString("content"));
                fulldata.setFullContent(fulldataObj.optString("fullcontent"));
                fulldata.setUpdateTime(fulldataObj.optString("update_time"));
                fulldata.setTags(fulldataObj.optString("tags"));
                fulldata.setTitle(fulldataObj.optString("title"));
                // 模板信息
                JSONObject templateConfig = fulldataObj.optJSONObject("template_config");
                // Template fields are set only when "template_config" is present as an object.
                // Otherwise they keep whatever ArticleDetail starts with.
                if (templateConfig != null) {
                    fulldata.setTemplateVersion(templateConfig.optString("version"));
                    fulldata.setTemplateApi(templateConfig.optString("template_api"));
                    fulldata.setTemplateId(templateConfig.optString("template_id"));
                }
                // 内容插图
                JSONArray imgArr = fulldataObj.optJSONArray("aryimg");
                List<String> aryimg = new ArrayList<String>();
                // The null check inside the loop condition means a missing "aryimg" yields an
                // empty image list instead of an exception.
                for (int i = 0; imgArr != null && i < imgArr.length(); i++) {
                    // Each element is read as a string with optString, so a non-string element is
                    // converted to its string form.
                    String img = imgArr.optString(i);
                    aryimg.add(img);
                }
                fulldata.setImages(aryimg);

                return fulldata;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析文章页模板
     *
     * @param jsonString 模板json字符串
     * @return 模板对象
     */
    public static ArticleInfo parseArticleTemplate(String jsonString) {
        if (jsonString != null) {
            try {
                ArticleInfo article = new ArticleInfo();
                JSONObject responseObj = new JSONObject(jsonString);
                article.setTemplateHtml(responseObj.optString("template_html"));
                article.setTemplateId(responseObj.optString("template_id"));
                article.setTemplateImages(responseObj.optString("template_images"));
                article.setVersion(responseObj.optString("version"));

                return article;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析频道信息列表
     *
     * @param jsonString 频道信息json字符串
     * @return 解析好的频道信息
     */
    public static ArrayList<Channel> parseChannels(String jsonString) {
        if (jsonString != null) {
            try {
                // The response must be a top-level JSON array. An element that is not an object
                // makes getJSONObject throw, and the whole list is discarded as null.
                JSONArray channelArray = new JSONArray(jsonString);
                ArrayList<Channel> channels = new ArrayList<Channel>();
                for (int i = 0; i < channelArray.length(); i++) {
                    Channel channel = new Channel();
                    JSONObject obj = channelArray.getJSONObject(i);
                    channel.setSkey(obj.optString("skey"));
                    channel.setChannelName(obj.optString("channel_name"));
                    channel.setIsVisible(obj.optString("is_visible"));
                    channel.setSummary(obj.optString("summary"));
                    channel.setArticleMaxId(obj.optString("article_max_id"));
                    // The icon is read from the "channel_ico" key, not "channel_icon".
                    channel.setChannelIcon(obj.optString("channel_ico"));
                    channel.setChannelIconHover(obj.optString("channel_ico_hover"));
                    channel.setListUrl(obj.optString("list_url"));
                    channel.setFocusImages(obj.optString("focus_images"));
                    channels.add(channel);
                }
                return channels;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析CommentBean信息
     *
     * @param jsonString json字符串
     * @return 解析好的CommentBean
     */
    public static CommentBean parseComments(String jsonString) {
        if (jsonString != null) {
            try {
                // The comment count is kept as a string, exactly as it appears under "count_num".
                JSONObject comment_obj = new JSONObject(jsonString);
                CommentBean comment = new CommentBean();
                comment.setArticleId(comment_obj.optString("article_id"));
                comment.setNextUrl(comment_obj.optString("nexturl"));
                comment.setCountNum(comment_obj.optString("count_num"));
                List<Comment> commentList = new ArrayList<Comment>();
                // Unlike reply_list, "comment_list" is required. When it is absent, optJSONArray
                // gives null, the length call throws, and the catch makes the method return null.
                JSONArray comment_list_arr = comment_obj.optJSONArray("comment_list");
                for (int i = 0; i < comment_list_arr.length(); i++) {
                    JSONObject obj = comment_list_arr.getJSONObject(i);
                    Comment comment_info = new Comment();
                    // Each top-level comment gets its own reply list, empty when "reply_list" is
                    // absent. Only one level of replies is read; nested reply_list entries inside
                    // replies are ignored.
                    List<Comment> replyList = new ArrayList<Comment>();
                    comment_info.setCommentId(obj.optString("commentID"));
                    comment_info.setContent(obj.optString("content"));
                    comment_info.setDate(obj.optString("date"));
                    comment_info.setScoreNum(obj.optString("score_num"));
                    comment_info.setUserProfile(obj.optString("user_profile"));
                    comment_info.setUserName(obj.optString("userName"));
                    // 回复列表
                    JSONArray replyArr = obj.optJSONArray("reply_list");
                    for (int j = 0; replyArr != null && j < replyArr.length(); j++) {
                        Comment reply_comment_info = new Comment();
                        // getJSONObject throws if a reply element is not an object, and that
                        // discards the whole CommentBean.
                        JSONObject replyObj = replyArr.getJSONObject(j);
                        reply_comment_info.setCommentId(replyObj.optString("commentID"));
                        reply_comment_info.setContent(replyObj.optString("content"));
                        reply_comment_info.setDate(replyObj.optString("date"));
                        reply_comment_info.setScoreNum(replyObj.optString("score_num"));
                        reply_comment_info.setUserProfile(replyObj.optString("user_profile"));
                        reply_comment_info.setUserName(replyObj.optString("userName"));
                        replyList.add(reply_comment_info);

                    }
                    comment_info.setReplies(replyList);
                    commentList.add(comment_info);
                }
                comment.setComments(commentList);
                return comment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析评论数量
     *
     * @param jsonString json字符串
     * @return 解析好的CommentCount
     */
    public static CommentCount parseCommentCount(String jsonString) {

        if (jsonString != null) {
            try {
                JSONObject comment_total_obj = new JSONObject(jsonString);
                CommentCount commentTotal = new CommentCount();
                commentTotal.setArticleId(comment_total_obj.optString("article_id"));
                // The count is stored as the raw string from "comment_num" and is not converted to
                // a number.
                commentTotal.setCommentNum(comment_total_obj.optString("comment_num"));
                return commentTotal;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析封面广告
     *
     * @param jsonString json字符串
     * @return AppCoverAd
     */
    public static AppCoverAd parseAppCover(String jsonString) {

        if (jsonString != null) {
            try {
                JSONObject app_cover_obj = new JSONObject(jsonString);
                AppCoverAd cover = new AppCoverAd();
                cover.setAppCover(app_cover_obj.optString("app_cover"));
                cover.setAutoClose(app_cover_obj.optString("auto_close"));
                // A missing "image" array gives an empty image list. Missing "app_cover" and
                // "auto_close" values become empty strings.
                JSONArray img_list_arr = app_cover_obj.optJSONArray("image");
                List<String> imgList = new ArrayList<String>();
                for (int i = 0; img_list_arr != null && i < img_list_arr.length(); i++) {
                    String img = img_list_arr.optString(i);
                    imgList.add(img);
                }
                cover.setImages(imgList);
                return cover;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析版本升级响应数据
     *
     * @param jsonString 版本升级json字符串
     * @return 版本升级对象
     */
    public static UpdateInfo parseUpdateInfo(String jsonString) {
        try {
            JSONObject rootObj = new JSONObject(jsonString);
            UpdateInfo response = new UpdateInfo();
            response.setActionName(rootObj.optString("actionname"));
            // The version is read as a double, so a missing or non-numeric "version" gives NaN
            // rather than 0.
            response.setVersion(rootObj.optDouble("version"));
            response.setMsgTitle(rootObj.optString("msg_title"));
            // The message text is read from the key "massage" as it stands.
            response.setMessage(rootObj.optString("massage"));
            response.setAppUrl(rootObj.optString("app_url"));
            response.setCancelText(rootObj.optString("btn_cancel"));
            response.setOkText(rootObj.optString("btn_ok"));
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析单个page数据json字符串
     *
     * @param jsonString 要解析的页数据json字符串
     * @return 页对象
     */
    public final ChannelData parsePage(String jsonString) {
        if (jsonString != null) {
            try {
                // The string must hold a single JSON object. A syntax error here is logged and
                // gives null, just as a failure inside parsePageObject does.
                JSONObject jsonObj = new JSONObject(jsonString);
                // This goes through the synchronized parsePageObject, so page parses on the same
                // DataParser instance run one at a time.
                return parsePageObject(jsonObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析页列表json字符串为Page对象
     * (返回最后一个page)
     *
     * @param jsonString 每个page的json字符串拼成的字符串
     * @return 一个page
     */
    public final ChannelData parsePageList(String jsonString) {
        if (jsonString != null) {
            // 为一个完整的json串(拼接成数组形式)
            jsonString = "[" + jsonString + "]";
            try {
                JSONArray pageArr = new JSONArray(jsonString);
                ArrayList<Article> articles = new ArrayList<Article>();
                ChannelData page = null;
                for (int i = 0; i < pageArr.length(); i++) {
                    // page is reassigned on every iteration, so after the loop it holds only the
                    // last element's result. Pages that fail to parse add no articles.
                    page = parsePageObject(pageArr.getJSONObject(i));
                    if (page != null) {
                        articles.addAll(page.getArticles());
                    }
                }
                if (page != null) {
                    // The returned page is the last one, with its ads, sections and next URL, but
                    // its article list is replaced by every parsed page's articles in order. If
                    // the last element fails to parse, null is returned even when earlier pages
                    // succeeded.
                    page.setArticles(articles);
                }
                return page;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
