/*
 * Central data source for channels, pages, articles, ads and app lists, combining HttpUtil for
 * network calls, DataParser for JSON and FileUtils for an on-disk cache. Most loaders follow one
 * pattern: check the cached file's modification time with isExpired, fetch only when stale, and
 * write the raw response back once it parses. Many requests get commonParams appended so the
 * server sees the app name, device id and version. In memory it keeps pageList, the ordered loaded
 * channel pages, and markedUrls, which records page URLs so markOnce can report the first request
 * for each; setPage, markOnce, removeMark and clearCache are synchronized on the single shared
 * instance.
 */
package com.bratevel.choiceness.content;

import android.content.Context;

import com.android.dooland.AndroidCode;
import com.bratevel.choiceness.model.AppCoverAd;
import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.model.ArticleDetail;
import com.bratevel.choiceness.model.ArticleInfo;
import com.bratevel.choiceness.model.Channel;
import com.bratevel.choiceness.model.ChannelData;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.AppPrefs;
import com.bratevel.choiceness.parser.DataParser;
import com.bratevel.choiceness.parser.FileUtils;
import com.bratevel.reader.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ArticleManager {

	/**
	 * The static URL fields below are read from this object once, when the class is initialised.
	 */
	private static AndroidCode androidCode=AndroidCode.getInstance();
	private HttpUtil httpHelper;
	private DataParser jsonParser;
	private FileUtils fileCache;
	/**
	 * Holds ChannelData in display order; setPage appends with index -1 or replaces, and getPage
	 * reads by index.
	 */
	private ArrayList pageList;
	private static ArticleManager instance;
	private static final String channelListUrl = androidCode.chnnlist();
	private static final String adListUrl = androidCode.gglist();
	public static final String commentCountUrl = androidCode.cmnum();
	private static final String newInstallUrl = androidCode.newinstall();
	private static final String coverAdUrl = androidCode.ggindex();
	public static final String commentListUrl = androidCode.cmgl();
	public static final String appListUrl = androidCode.gap();
	public static final  String updateUrl = androidCode.cl();
	public static final  String commentSubmitUrl = androidCode.cmsb();
	public static final  String commentPraiseUrl = androidCode.cmmpraise();
	public static final  String feedbackUrl = androidCode.fb();
	public static final  String weiboShareUrl = androidCode.wbsb();
	public static final  String weiboLoginUrl = androidCode.wblg();
	public static final String postLogUrl = androidCode.postlog();
	public static boolean logEnabled = false;
	private String commonParams;
	/**
	 * Used as a set: keys are page URLs and the value is always true.
	 */
	private Map markedUrls;

	private ArticleManager(Context context) {
		httpHelper = new HttpUtil();
		pageList = new ArrayList();
		// Begins with '&', so it is concatenated directly onto a URL with no separator added; the
		// device id and version come from the context passed to the first getInstance call.
		commonParams = "&_appname=exampleapp&_udid=" + AppPaths.getDeviceId(context) + "&_version=" + AppPaths.getAppVersion(context) + "&_from=exampleapp_androidmobile";
		jsonParser = new DataParser();
		fileCache = new FileUtils();
		markedUrls = new HashMap();
	}

	public static ArticleManager getInstance(Context context) {
		// Created lazily; later calls ignore their context and return the first instance.
		if (instance == null) {
			instance = new ArticleManager(context);
		}
		return instance;
	}

	/**
	 * Parses template JSON and, when it names a resource URL, points the HTML at a local copy: an
	 * existing file under the template path is used as is, otherwise it is downloaded there. If
	 * the download returns null the HTML keeps the remote URL. Synchronized, so two callers cannot
	 * run the exists-check and download at the same time.
	 */
	private synchronized ArticleInfo loadTemplate(String json) {
		String localPath;
		ArticleInfo template = jsonParser.parseArticleTemplate(json);
		if (template != null) {
			String templateHtml = template.getHtml();
			if (template.getResourceUrl() != null) {
				String assetFilePath = AppPaths.getTemplatePath(AppPaths.getFileName(template.getResourceUrl()));
				if (!new File(assetFilePath).exists()) {
					localPath = fileCache.downloadFile(template.getResourceUrl(), assetFilePath);
				} else {
					localPath = assetFilePath;
				}
				if (localPath != null) {
					// String.replace swaps every occurrence of the remote URL, not just the first.
					templateHtml = templateHtml.replace(template.getResourceUrl(), localPath);
					template.setHtml(templateHtml);
				} 
			}
		}
		return template;
	}

	public final ArticleDetail loadArticle(Article article, boolean isFavorited) {
		String cachePath = null;
		boolean success = false;
		// Favorited articles are cached by id alone, others under their channel id and article id.
		if(isFavorited){
			cachePath = AppPaths.getFavoriteArticlePath(article.getId());
		}else{
			cachePath = AppPaths.getArticlePath(article.getChannelId(), article.getId());
		}
		String json = fileCache.readFile(cachePath);
		if (json == null) {
			// Only a cache miss reaches the network, and success records that the text came from
			// the server.
			json = this.fetchWithParams(article.getFullDataUrl(), null);
			success = json != null;
		}
		ArticleDetail detail = jsonParser.parseArticleDetail(json);
		// only freshly downloaded data is written to the cache
		if (detail != null && success) {
			fileCache.writeFile(cachePath, json);
		}
		return detail;
	}

	/**
	 * Valid indices are 0 to size-1; with three pages, index 3 or -1 returns null.
	 */
	public final ChannelData getPage(int pageIndex) {
		if (pageIndex < 0 || pageIndex > pageList.size() - 1) {
			return null;
		}
		return (ChannelData) pageList.get(pageIndex);
	}
	public final ChannelData getCachedPage(Channel channel) {
		String cachePath = AppPaths.getCategoryFilePath(channel.getId());
		String content = fileCache.readFile(cachePath);
		return jsonParser.parsePageList(content);
	}

	/**
	 * Follows the page's next URL without commonParams; the raw JSON is appended rather than
	 * written over, so the category file accumulates pages, and getCachedPage reads it back with
	 * parsePageList.
	 */
	public final ChannelData fetchPage(ChannelData channelData) {
		String url = channelData.getNextUrl();
		String channelId = channelData.getChannelId();
		String cachePath = AppPaths.getCategoryFilePath(channelId);
		String json = httpHelper.fetch(url);
		// The parameter is replaced by the newly parsed page, so null is returned when the fetch
		// or parse fails.
		channelData = jsonParser.parsePage(json);
		if (channelData != null) {
			fileCache.appendToFile(cachePath, json);
		}
		return channelData;
	}

	public final synchronized void setPage(ChannelData page, int pageIndex) {
		if (pageIndex == -1) {
			pageList.add(page);
		} else {
			// Any index other than -1 must already exist in the list, otherwise ArrayList.set
			// throws IndexOutOfBoundsException.
			pageList.set(pageIndex, page);
		}
	}

	// returns true only the first time a url is marked
	public final synchronized boolean markOnce(String pageUrl) {
		boolean markResult = markedUrls.containsKey(pageUrl);
		if (!markResult) {
			markedUrls.put(pageUrl, true);
		}
		return !markResult;
	}

	/**
	 * Returns null when the channel is still fresh, or when the fetch or parse fails; only a
	 * parsed response overwrites the category file.
	 */
	public final ChannelData refreshPage(Channel channel) {
		String cachePath = AppPaths.getCategoryFilePath(channel.getId());
		String timePath = AppPaths.getLastLoadTimePath(channel.getId());
		long lastModifiedTime = fileCache.getFileModifiedTime(timePath);
		ChannelData channelData = null;
		// Expiry is judged from getFileModifiedTime of the time file, which is rewritten after
		// each successful refresh.
		if (fileCache.isExpired(System.currentTimeMillis(), lastModifiedTime)) {
			String json = httpHelper.fetch(channel.getUrl());
			channelData = jsonParser.parsePage(json);
			if (channelData != null) {
				fileCache.writeFile(cachePath, json);
				// remember when this page was last refreshed
				fileCache.writeFile(timePath, String.valueOf(System.currentTimeMillis()));
			}
		}
		return channelData;
	}

	public final ArrayList getAdList(boolean refresh) {
		String adListCachePath = AppPaths.getBannerListPath();
		long lastModifiedTime = fileCache.getFileModifiedTime(adListCachePath);
		boolean shouldFetchFromServer = false;
		// With refresh false the server is never contacted and the list comes only from the cached
		// file.
		if (refresh) {
			shouldFetchFromServer = fileCache.isExpired(System.currentTimeMillis(), lastModifiedTime);
		}
		String responseContent = null;
		if (shouldFetchFromServer) {
			// Uses a timeout of 3 via getWithTimeout; a null result falls back to the cached copy
			// below.
			responseContent = this.fetchUrl(adListUrl, 3);
		}
		if (responseContent == null) {
			responseContent = fileCache.readFile(adListCachePath);
		}
		ArrayList adList = jsonParser.parseAdResponse(responseContent);
		// The cache is written only when a server fetch was attempted and the content parsed.
		if (shouldFetchFromServer && adList != null) {
			fileCache.writeFile(adListCachePath, responseContent);
		}
		return adList;
	}

	public final FileUtils getFileCache() {
		return fileCache;
	}

	/**
	 * Sends the log as the "postdata" form field alongside the identity fields that commonParams
	 * carries, plus device model and SDK version, as a multipart post with no files.
	 */
	public final String postLog(Context context, String logContent) {
		Map formParams = new HashMap();
		formParams.put("postdata", logContent);
		formParams.put("_appname", "exampleapp");
		formParams.put("_udid", AppPaths.getDeviceId(context));
		formParams.put("_version", AppPaths.getAppVersion(context));
		formParams.put("_from", "exampleapp_androidmobile");
		formParams.put("model", AppPaths.getDeviceModel());
		formParams.put("system_os", AppPaths.getSdkVersion());
		return httpHelper.postMultipart(ArticleManager.postLogUrl, formParams, null);
	}

	public final String fetchUrl(String url, int timeout) {
		// Unlike fetchWithParams, this uses getWithTimeout with the caller's timeout.
		return httpHelper.getWithTimeout(url + commonParams, timeout);
	}

	public final String fetchWithParams(String url, String extraParams) {
		String params;
		// Extra parameters go before commonParams and null means only commonParams: for example
		// extraParams "&page=2" gives url + "&page=2" + commonParams.
		if (extraParams == null) {
			params = this.commonParams;
		} else {
			params = extraParams + this.commonParams;
		}
		return httpHelper.fetch(url + params);
	}

	public final String sendWeiboShare(Map formParams, Map fileContents) {
		return httpHelper.postMultipart(ArticleManager.weiboShareUrl, formParams, fileContents);
	}

	/**
	 * Builds article HTML from a template and the article body. The template JSON is cached under
	 * a key joining template name and version, so a new version misses the cache and is fetched.
	 * Synchronized on the shared instance like loadTemplate.
	 */
	public final synchronized ArticleContent loadArticleContent(String channelId, ArticleDetail article, Context context,boolean isFavorited) {
		List imageUrls = article.getImages();
		String cacheFilePath = AppPaths.getTempHtmlPath(article.getTemplateName() + article.getTemplateVersion());
		String templateJson = fileCache.readFile(cacheFilePath);
		ArticleInfo template;
		if (templateJson != null) {
			template = this.loadTemplate(templateJson);
		} else {
			String freshContent = httpHelper.fetch(article.getTemplateUrl());
			template = this.loadTemplate(freshContent);
			if (template != null) {
				fileCache.writeFile(cacheFilePath, freshContent);
			}
		}

		// When no template can be loaded, the content is returned without html or images being set
		// here.
		ArticleContent content = new ArticleContent(this);
		if (template != null) {
			content.images = new HashMap();
			String articleHtml = article.getContent();
			// Image paths follow the same favorite versus channel split as loadArticle;
			// content.images maps each missing URL to the path it should be saved at.
			for (int i = 0; i < imageUrls.size(); i++) {
				String url = (String) imageUrls.get(i);
				String imagePath;
				
				if(isFavorited){
					imagePath = AppPaths.getFavoriteImagePath(url);
				}else{
					imagePath = AppPaths.getImagePath(channelId, url);
				}
				
				// images not yet downloaded show a placeholder and are queued
				if (new File(imagePath).exists()) {
					articleHtml = articleHtml.replace(url, imagePath);
				} else {
					articleHtml = articleHtml.replace(url, "file:///android_asset/article_html_content_loading.png");
					content.images.put(url, imagePath);
				}
			}

			String html = template.getHtml();
			int fontSize = AppPrefs.getFontSize(context);
			String fontSizeVal = fontSize + "px";
			// Font size from preferences is written as pixels, so 16 becomes "16px".
			html = html.replace("{font_size}", fontSizeVal);
			
			// {content} is filled last, so any "{title}" or "{tags}" text inside the article body
			// is not substituted.
			html = html.replace("{title}", article.getTitle()).replace("{tags}", article.getTags()).replace("{content}", articleHtml);
			content.html = html;
		}
		return content;
	}

	public final DataParser getJsonParser() {
		return jsonParser;
	}

	public final String postNewInstall(Context context) {
		Map args = new HashMap();
		args.put("_appname", "exampleapp");
		args.put("_udid", AppPaths.getDeviceId(context));
		args.put("_version", AppPaths.getAppVersion(context));
		args.put("_from", "exampleapp_androidmobile");
		args.put("model", AppPaths.getDeviceModel());
		args.put("system_os", AppPaths.getSdkVersion());
		return httpHelper.postMultipart(ArticleManager.newInstallUrl, args, null);
	}

	/**
	 * Plain get with params appended as given; commonParams is not added.
	 */
	public final String fetchWithRetry(String url, String params) {
		return httpHelper.get(url + params);
	}

	/**
	 * Removing a mark lets markOnce return true again for that URL.
	 */
	public final synchronized void removeMark(String pageUrl) {
		this.markedUrls.remove(pageUrl);
	}

	/**
	 * Clears only the in-memory pages and marks; no files on disk are touched.
	 */
	public final synchronized void clearCache() {
		pageList.clear();
		markedUrls.clear();
	}

	/**
	 * Reads the channel list from the cache file with no expiry check or network call.
	 */
	public final ArrayList getCachedChannels() {
		String channelsJson = fileCache.readFile(AppPaths.getCategoryIconPath());
		return jsonParser.parseChannels(channelsJson);
	}

	/**
	 * Returns null when the cached list is still fresh or the fetch or parse fails; the cached
	 * copy is read separately by getCachedChannels.
	 */
	public final ArrayList getChannels() {
		String cachePath = AppPaths.getCategoryIconPath();
		long lastModifiedTime = fileCache.getFileModifiedTime(cachePath);
		boolean isExpired = fileCache.isExpired(System.currentTimeMillis(), lastModifiedTime);
		ArrayList channels = null;
		if (isExpired) {
			String channelsJson = httpHelper.get(ArticleManager.channelListUrl + commonParams);
			channels = jsonParser.parseChannels(channelsJson);
			if (channels != null) {
				fileCache.writeFile(cachePath, channelsJson);
			}
		}
		
		return channels;
	}

	public final synchronized AppCoverAd getCoverAd() {
		AppCoverAd coverAd = null;
		String cachePath = AppPaths.getCoverAdJsonPath();
		long lastModifiedTime = fileCache.getFileModifiedTime(cachePath);
		boolean shouldFetchFromServer = fileCache.isExpired(System.currentTimeMillis(), lastModifiedTime);
		if (shouldFetchFromServer) {
			// Same timeout of 3 as the ad list.
			String jsonResponse = this.fetchUrl(coverAdUrl, 3);
			coverAd = jsonParser.parseAppCover(jsonResponse);
			if (coverAd != null) {
				fileCache.writeFile(cachePath, jsonResponse);
			}
		}
		// fall back to the cached copy when nothing fresh was loaded
		if (coverAd == null) {
			String cachedResponse = fileCache.readFile(cachePath);
			coverAd = jsonParser.parseAppCover(cachedResponse);
		}
		return coverAd;
	}

	/**
	 * The raw response is cached without parsing; null is returned when the cache is still fresh
	 * or the request returns null.
	 */
	public final String getAppList() {
		String filePath = AppPaths.getAppPushFilePath();
		long lastModifiedTime = fileCache.getFileModifiedTime(filePath);
		boolean isExpired = fileCache.isExpired(System.currentTimeMillis(), lastModifiedTime);
		String response = null;
		if (isExpired) {
			response = httpHelper.get(appListUrl + this.commonParams);
			if (response != null) {
				fileCache.writeFile(filePath, response);
			}
		}
		return response;
	}
	
}
