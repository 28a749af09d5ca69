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

	private static AndroidCode androidCode=AndroidCode.getInstance();
	private HttpUtil httpHelper;
	private DataParser jsonParser;
	private FileUtils fileCache;
	private ArrayList pageList;
	private static ArticleManager instance;
	private static final String channelListUrl = androidCode.chnnlist();
	private static final String ggListUrl = androidCode.gglist();
	public static final String commentCountUrl = androidCode.cmnum();
	private static final String newInstallUrl = androidCode.newinstall();
	private static final String ggIndexUrl = androidCode.ggindex();
	public static final String commentListUrl = androidCode.cmgl();
	public static final String gapUrl = androidCode.gap();
	public static final  String contentListUrl = androidCode.cl();
	public static final  String commentSubmitUrl = androidCode.cmsb();
	public static final  String commentPraiseUrl = androidCode.cmmpraise();
	public static final  String feedbackUrl = androidCode.fb();
	public static final  String weiboShareUrl = androidCode.wbsb();
	public static final  String weiboLoginUrl = androidCode.wblg();
	public static final String postLogUrl = androidCode.postlog();
	public static boolean logEnabled = false;
	private String commonParams;
	private Map markedUrls;

	private ArticleManager(Context context) {
		httpHelper = new HttpUtil();
		pageList = new ArrayList();
		commonParams = "&_appname=exampleapp&_udid=" + AppPaths.getDeviceId2(context) + "&_version=" + AppPaths.getAppVersion(context) + "&_from=exampleapp_androidmobile";
		jsonParser = new DataParser();
		fileCache = new FileUtils();
		markedUrls = new HashMap();
	}

	public static ArticleManager getInstance(Context context) {
		if (instance == null) {
			instance = new ArticleManager(context);
		}
		return instance;
	}

	private synchronized ArticleInfo loadCachedArticle(String filePath) {
		String tmpArticleInfo;
		DataParser jsonParser = this.jsonParser;
		ArticleInfo articleInfo = jsonParser.parseArticleTemplate(filePath);
		if (articleInfo != null) {
			String articleHtml = articleInfo.getHtml();
			if (articleInfo.getResourceUrl() != null) {
				String assetFilePath = AppPaths.getTemplatePath(AppPaths.getFileName(articleInfo.getResourceUrl()));
				if (!new File(assetFilePath).exists()) {
					FileUtils fileCache = this.fileCache;
					tmpArticleInfo = fileCache.downloadFile(articleInfo.getResourceUrl(), assetFilePath);
				} else {
					tmpArticleInfo = assetFilePath;
				}
				if (tmpArticleInfo != null) {
					articleHtml = articleHtml.replace(articleInfo.getResourceUrl(), tmpArticleInfo);
					articleInfo.setHtml(articleHtml);
				} 
			}
		} else {
			articleInfo = null;
		}
		return articleInfo;
	}

	public final ArticleDetail loadArticle(Article article, boolean isFavorited) {
		String cachePath = null;
		boolean success = false;
		if(isFavorited){
			cachePath = AppPaths.getFavoriteArticlePath(article.getId());
		}else{
			cachePath = AppPaths.getArticlePath(article.getChannelId(), article.getId());
		}
		FileUtils fileCache = this.fileCache;
		String json = fileCache.readFile(cachePath);
		if (json == null) {
			json = this.fetchWithParams(article.getContentUrl(), null);
			if (json != null) {
				success = true;
			} else {
				success = false;
			}
		}
		DataParser jsonParser = this.jsonParser;
		ArticleDetail detail = jsonParser.parseArticleDetail(json);
		// only freshly downloaded data is written to the cache
		if (detail != null && success) {
			fileCache.writeFile(cachePath, json);
		}
		return detail;
	}

	public final ChannelData getPage(int pageIndex) {
		ChannelData channelData = null;
		if (pageIndex < 0 || pageIndex > pageList.size() - 1) {
			return channelData;
		}
		channelData = (ChannelData) pageList.get(pageIndex);
		return channelData;
	}
	public final ChannelData getCachedPage(Channel page) {
		String cacheDirPath = AppPaths.getCategoryFilePath(page.getId());
		FileUtils fileCache = this.fileCache;
		String content = fileCache.readFile(cacheDirPath);
		DataParser jsonParser = this.jsonParser;
		ChannelData tempPage = jsonParser.parsePageList(content);
		return tempPage;
	}

	public final ChannelData fetchPage(ChannelData channelData) {
		String url = channelData.getUrl();
		String channelId = channelData.getId();
		String cacheKey = null;
		cacheKey = AppPaths.getCategoryFilePath(channelId);
		HttpUtil httpHelper = this.httpHelper;
		String json = httpHelper.fetch(url);
		DataParser jsonParser = this.jsonParser;
		channelData = jsonParser.parsePage(json);
		if (channelData != null) {
			FileUtils fileCache = this.fileCache;
			fileCache.appendToFile(cacheKey, json);
		}
		return channelData;
	}

	public final synchronized void setPage(ChannelData page, int pageIndex) {
		if (pageIndex == -1) {
			pageList.add(page);
		} else {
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

	public final ChannelData refreshPage(Channel page) {
		String cachePath = AppPaths.getCategoryFilePath(page.getId());
		String timePath = AppPaths.getLastLoadTimePath(page.getId());
		FileUtils fileCache = this.fileCache;
		long lastModifiedTime = fileCache.getFileModifiedTime(timePath);
		ChannelData channelData = null;
		if (fileCache.isExpired(System.currentTimeMillis(), lastModifiedTime)) {
			HttpUtil httpHelper = this.httpHelper;
			String json = httpHelper.fetch(page.getUrl());
			channelData = jsonParser.parsePage(json);
			if (channelData != null) {
				fileCache.writeFile(cachePath, json);
				// remember when this page was last refreshed
				fileCache.writeFile(timePath, String.valueOf(System.currentTimeMillis()));
			}
		}
		return channelData;
	}

	public final ArrayList getContentList(boolean mainThreadCallback) {
		String adListCachePath = AppPaths.getBannerListPath();
		FileUtils fileCache1 = this.fileCache;
		long lastModifiedTime = fileCache1.getFileModifiedTime(adListCachePath);
		boolean shouldFetchFromServer = false;
		if (mainThreadCallback) {
			FileUtils fileCache2 = this.fileCache;
			shouldFetchFromServer = fileCache2.isExpired(System.currentTimeMillis(), lastModifiedTime);
		}
		String responseContent = null;
		if (shouldFetchFromServer) {
			responseContent = this.fetchUrl(ggListUrl, 3);
		}
		if (responseContent == null) {
			FileUtils fileCache = this.fileCache;
			responseContent = fileCache.readFile(adListCachePath);
		}
		DataParser jsonParser = this.jsonParser;
		ArrayList adList = jsonParser.parseAdResponse(responseContent);
		if (shouldFetchFromServer) {
			boolean validContent = false;
			if (adList != null) {
				validContent = true;
			}
			else{
				validContent = false;
			}
			if (validContent) {
				FileUtils fileCache = this.fileCache;
				fileCache.writeFile(adListCachePath, responseContent);
			}
		}
		return adList;
	}

	public final FileUtils getFileCache() {
		return fileCache;
	}

	public final String postLog(Context context, String logContent) {
		Map formParams = new HashMap();
		formParams.put("postdata", logContent);
		formParams.put("_appname", "exampleapp");
		formParams.put("_udid", AppPaths.getDeviceId2(context));
		formParams.put("_version", AppPaths.getAppVersion(context));
		formParams.put("_from", "exampleapp_androidmobile");
		formParams.put("model", AppPaths.getDeviceModel());
		formParams.put("system_os", AppPaths.getSdkVersion());
		return httpHelper.postMultipart(ArticleManager.postLogUrl, formParams, null);
	}

	public final String fetchUrl(String url, int retryCount) {
		url = url + commonParams;
		HttpUtil httpHelper = this.httpHelper;
		String json = httpHelper.getWithTimeout(url, retryCount);
		return json;
	}

	public final String fetchWithParams(String url, String extraCommonParams) {
		String params = null;
		if (extraCommonParams == null) {
			params = this.commonParams;
		} else {
			params = extraCommonParams + this.commonParams;
		}
		url = url + params;
		HttpUtil httpHelper = this.httpHelper;
		String json = httpHelper.fetch(url);
		return json;
	}

	public final String sendWeiboShare(Map formParams, Map fileContents) {
		HttpUtil httpHelper = this.httpHelper;
		String response = httpHelper.postMultipart(ArticleManager.weiboShareUrl, formParams, fileContents);
		return response;
	}

	public final synchronized ArticleContent loadArticleContent(String articleTitle, ArticleDetail article, Context context,boolean isFavorited) {
		List imageUrls = article.getImageUrls();
		String cacheFilePath = null;
		cacheFilePath = AppPaths.getTempHtmlPath(article.getTemplateName() + article.getTemplateVersion());
		FileUtils fileCache = this.fileCache;
		String htmlContent = fileCache.readFile(cacheFilePath);
		ArticleInfo articleInfoTemp;
		if (htmlContent != null) {
			articleInfoTemp = this.loadCachedArticle(htmlContent);
		} else {
			HttpUtil httpHelper = this.httpHelper;
			String freshContent = httpHelper.fetch(article.getTemplateUrl());
			articleInfoTemp = this.loadCachedArticle(freshContent);
			if (articleInfoTemp != null) {
				fileCache.writeFile(cacheFilePath, freshContent);
			}
		}

		ArticleContent content = new ArticleContent(this);
		if (articleInfoTemp != null) {
			content.images = new HashMap();
			String htmlCopy = article.getContent();
			for (int i = 0; i < imageUrls.size(); i++) {
				String url = (String) imageUrls.get(i);
				String subFolderPath = AppPaths.getFileName(url);
				String tempImagePath = null;
				
				if(isFavorited){
					tempImagePath = AppPaths.getFavoriteImagePath(url);
				}else{
					tempImagePath = AppPaths.getImagePath(articleTitle, url);
				}
				
				// images not yet downloaded show a placeholder and are queued
				if (new File(tempImagePath).exists()) {
					htmlCopy = htmlCopy.replace(url, tempImagePath);
				} else {
					htmlCopy = htmlCopy.replace(url, "file:///android_asset/article_html_content_loading.png");
					content.images.put(url, tempImagePath);
				}
			}

			String html = articleInfoTemp.getHtml();
			int fontSize = AppPrefs.getFontSize(context);
			String fontSizeVal = fontSize + "px";
			html = html.replace("{font_size}", fontSizeVal);
			
			html = html.replace("{title}", article.getTitle()).replace("{tags}", article.getTags()).replace("{content}", htmlCopy);
			content.html = html;
		}
		return content;
	}

	public final com.bratevel.choiceness.parser.DataParser getJsonParser() {
		return jsonParser;
	}

	public final String postNewInstall(Context context) {
		Map args = new HashMap();
		args.put("_appname", "exampleapp");
		args.put("_udid", AppPaths.getDeviceId2(context));
		args.put("_version", AppPaths.getAppVersion(context));
		args.put("_from", "exampleapp_androidmobile");
		args.put("model", AppPaths.getDeviceModel());
		args.put("system_os", AppPaths.getSdkVersion());
		HttpUtil httpHelper = this.httpHelper;
		String response = httpHelper.postMultipart(ArticleManager.newInstallUrl, args, null);
		return response;
	}

	public final String fetchSignedUrl(String urlPrefix, String urlParams) {
		String fullUrl = urlPrefix + urlParams;
		HttpUtil httpHelper = this.httpHelper;
		String response = httpHelper.get(fullUrl);
		return response;
	}

	public final synchronized void removeMark(String pageUrl) {
		this.markedUrls.remove(pageUrl);
	}

	public final synchronized void clearCache() {
		pageList.clear();
		markedUrls.clear();
	}

	public final ArrayList getCachedChannels() {
		String ggIndexCachePath = AppPaths.getCategoryIconPath();
		FileUtils fileCache = this.fileCache;
		String channelsJson = fileCache.readFile(ggIndexCachePath);
		DataParser jsonParser = this.jsonParser;
		ArrayList channels = jsonParser.parseChannels(channelsJson);
		return channels;
	}

	public final ArrayList getChannels() {
		String ggIndexCachePath = AppPaths.getCategoryIconPath();
		FileUtils fileCache = this.fileCache;
		long diffTime = fileCache.getFileModifiedTime(ggIndexCachePath);
		boolean isExpired = true;
		FileUtils fileCache1 = this.fileCache;
		isExpired = fileCache1.isExpired(System.currentTimeMillis(), diffTime);
		ArrayList channels = null;
		if (isExpired) {
			HttpUtil httpHelper = this.httpHelper;
			String channelsUrl = ArticleManager.channelListUrl + commonParams;
			String channelsJson = httpHelper.get(channelsUrl);
			DataParser jsonParser = this.jsonParser;
			channels = jsonParser.parseChannels(channelsJson);
			if (channels != null) {
				fileCache.writeFile(ggIndexCachePath, channelsJson);
			}
		}
		
		return channels;
	}

	public final synchronized AppCoverAd getGgIndex() {
		AppCoverAd ggIndex = null;
		String URL = AppPaths.getConverAdJsonPath();
		FileUtils fileCache = this.fileCache;
		long lastModifiedTime = fileCache.getFileModifiedTime(URL);
		boolean shouldFetchFromServer = true;
		FileUtils fileCache1 = this.fileCache;
		long currentTime = System.currentTimeMillis();
		shouldFetchFromServer = fileCache1.isExpired(currentTime, lastModifiedTime);
		if (shouldFetchFromServer) {
			String jsonResponse = this.fetchUrl(ggIndexUrl, 3);
			DataParser jsonParser = this.jsonParser;
			ggIndex = jsonParser.parseAppCover(jsonResponse);
			if (ggIndex != null) {
				fileCache.writeFile(URL, jsonResponse);
			}
		}
		// fall back to the cached copy when nothing fresh was loaded
		if (ggIndex == null) {
			FileUtils fileCache2 = this.fileCache;
			String cachedResponse = fileCache2.readFile(URL);
			DataParser jsonParser = this.jsonParser;
			ggIndex = jsonParser.parseAppCover(cachedResponse);
		}
		return ggIndex;
	}

	public final String getGap() {
		String filePath = AppPaths.getAppPushFilePath();
		FileUtils fileCache = this.fileCache;
		long lastModifiedTime = fileCache.getFileModifiedTime(filePath);
		boolean isExpired = true;
		FileUtils fileCache1 = this.fileCache;
		isExpired = fileCache1.isExpired(System.currentTimeMillis(), lastModifiedTime);
		String response = null;
		if (isExpired) {
			String baseUrl = gapUrl;
			HttpUtil httpHelper = this.httpHelper;
			response = httpHelper.get(baseUrl + this.commonParams);
			if (response != null) {
				fileCache.writeFile(filePath, response);
			}
		}
		return response;
	}
	
}
