/*
 * Pages through a list of articles and lets the reader favorite, share, comment on and resize the
 * text of the current one. The list comes either from a channel page held by ArticleManager or, in
 * local mode, from a serialized favorites list in the intent. onCreate builds the list, selects
 * the start page and starts loads for that page and its two neighbours. After that, the page
 * view's listener callbacks drive further loads, read marking and reading-time tracking: one
 * ReadRecord per viewed page is collected into history. The read map is saved in saveAndExit,
 * while the favorites map and history are written in onDestroy.
 */
package com.bratevel.choiceness.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratevel.choiceness.model.Article;
import com.bratevel.choiceness.model.ArticleDetail;
import com.bratevel.choiceness.model.ChannelData;
import com.bratevel.choiceness.model.ReadRecord;
import com.bratevel.choiceness.content.ArticleManager;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.AppPrefs;
import com.bratevel.choiceness.parser.DataParser;
import com.bratevel.choiceness.parser.FileUtils;
import com.bratevel.choiceness.reader.wxapi.WXEntryActivity;
import com.bratevel.choiceness.view.MyViewGroup;
import com.bratevel.choiceness.view.ScrollListener;
import com.bratevel.choiceness.view.ToastWithSound;
import com.bratevel.choiceness.weibo.WeiboSendActivity;
import com.bratevel.reader.util.TaskRunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ContentActivity extends Activity implements View.OnClickListener, ScrollListener{
	TextView hintView;
	private ImageView backButton;
	private ImageView commentButton;
	private ImageView fontButton;
	private ImageView favoriteButton;
	private ImageView shareButton;
	private ImageView guideImage;

	ArticleManager dataManager;
	/**
	 * Maps article id to the time it was favorited in milliseconds. It is loaded in onCreate and
	 * saved or deleted in onDestroy, and its keys alone decide which favorite icon is shown.
	 */
	private Map favoriteTimes;
	/**
	 * Maps article id to the first time its page loaded. It is written back to disk only by
	 * saveAndExit, and only outside local mode.
	 */
	private Map readTimes;
	FileUtils fileStore;
	DataParser dataParser;
	private Bitmap notFavoriteIcon;
	private Bitmap favoriteIcon;
	
	/**
	 * Index of the channel page in dataManager, used for getPage and returned to the caller on
	 * exit.
	 */
	int startIndex;
	/**
	 * Snapshot of articles.size() taken in onCreate. getArticle uses it as the upper bound, so any
	 * position at or past it yields null.
	 */
	int articleCount;
	private String sortId;
	ArrayList articles;
	private Article initialArticle;
	private long startTime;
	private ReadRecord currentRecord;
	/**
	 * ReadRecords closed during this session; onDestroy appends them as JSON to the read log.
	 */
	private ArrayList history;
	private PopupWindow shareWindow;
	private View shareMenu;
	private View fontMenu;
	private PopupWindow fontWindow;

	/**
	 * True when reading saved favorites. It turns off favoriting and read-record tracking, and
	 * makes sharing read from the favorites store.
	 */
	boolean localMode = false;
	private boolean hasMoreData = false;
	/**
	 * Starts at -1 so the first onPageScrolled always opens a new ReadRecord.
	 */
	private int lastPosition = -1;
	public Handler contentHandler = new ContentHandler(this);
	public Handler imageHandler = new ImageHandler(this);
	Handler updateHandler = new UpdateHandler(this);
	
	/**
	 * Does nothing in local mode. If the cached article file does not parse yet, only a wait toast
	 * is shown. Otherwise the favorite state is flipped: removal deletes the saved JSON, cover
	 * image, article file and each body image, and adding copies them into the favorites store. In
	 * both cases the record's favorite count moves by one from the value read first.
	 */
	private void toggleFavorite(Article article) {
		if (!localMode) {
			String articlePath = AppPaths.getArticlePath(article.getChannelId(), article.getId());
			String content = fileStore.readFile(articlePath);
			ArticleDetail detail = dataParser.parseArticleDetail(content);
			if (detail != null) {
				int favCount = 0;
				if (currentRecord != null) {
					favCount = currentRecord.getFavoriteCount();
				}
				if (favoriteTimes.containsKey(article.getId())) {
					favoriteTimes.remove(article.getId());
					favoriteButton.setImageBitmap(notFavoriteIcon);
					showToast("  取消收藏成功!  ");
					fileStore.deleteRecursively(AppPaths.getFavoriteCategoryPath(article.getId()));
					// The cover-image delete is skipped when the article has no cover image URL.
					if (!article.getImageUrl().equals(""))
						fileStore.deleteRecursively(AppPaths.getFavoriteImagePath(article.getImageUrl()));
					fileStore.deleteRecursively(AppPaths.getFavoriteArticlePath(article.getId()));
					for (String imageName : detail.getImages()) {
						fileStore.deleteRecursively(AppPaths.getFavoriteImagePath(imageName));
					}
					if (currentRecord != null) {
						currentRecord.setFavoriteCount(favCount - 1);
					}
				} else {
					favoriteTimes.put(article.getId(), System.currentTimeMillis());
					favoriteButton.setImageBitmap(favoriteIcon);
					JSONObject jo = dataParser.articleToJson(article);
					if (jo != null) {
						fileStore.writeFile(AppPaths.getFavoriteCategoryPath(article.getId()), jo.toString());
					}
					for (String imageName : detail.getImages()) {
						fileStore.copyFile(AppPaths.getImagePath(article.getChannelId(), imageName), AppPaths.getFavoriteImagePath(imageName));
					}
					fileStore.copyFile(AppPaths.getImagePath(article.getChannelId(), article.getImageUrl()),
							AppPaths.getFavoriteImagePath(article.getImageUrl()));
					fileStore.copyFile(articlePath, AppPaths.getFavoriteArticlePath(article.getId()));
					showToast("  添加收藏成功!  ");
					if (currentRecord != null) {
						currentRecord.setFavoriteCount(favCount + 1);
					}
				}
			} else {
				showToast("  等待加载完成再收藏   ");
			}
		}
	}
	
	/**
	 * getArticle returns null for out-of-range positions, so neighbour loads at either end of the
	 * list do nothing. A load task starts only when markOnce returns true for the article id. The
	 * what code is 16 from onCreate and 17 from onPageSelected.
	 */
	private void loadArticle(final Article article, int pos, final int what) {
		if (article == null) {
			return;
		}
		if (dataManager.markOnce(article.getId())) {
			TaskRunner.execute(new ArticleLoadTask(this, what, pos, article));
		}
	}
	
	/**
	 * Uses the first non-null image name in the parsed detail as the share image, taken from the
	 * favorites store in local mode and from the channel cache otherwise. If there is no such
	 * image, the imagePath extra is omitted.
	 */
	private void shareArticle(Article article, boolean onFriends) {
		String articlePath;
		if (localMode) {
			articlePath = AppPaths.getFavoriteArticlePath(article.getId());
		} else {
			articlePath = AppPaths.getArticlePath(article.getChannelId(), article.getId());
		}
		String content = fileStore.readFile(articlePath);
		ArticleDetail detail = dataParser.parseArticleDetail(content);
		if (detail != null) {
			String shareImage = null;
			for (String imageName : detail.getImages()) {
				if (imageName == null) {
					continue;
				}
				if (localMode) {
					shareImage = AppPaths.getFavoriteImagePath(imageName);
				} else {
					shareImage = AppPaths.getImagePath(article.getChannelId(), imageName);
				}
				break;
			}
			Intent intent = new Intent(this, WXEntryActivity.class);
			intent.putExtra("title", detail.getTitle());
			intent.putExtra("sendInfo", detail.getSummary());
			intent.putExtra("isfriends", onFriends);
			intent.putExtra("turl", article.getArticlesUrl());
			if (shareImage != null) {
				intent.putExtra("imagePath", shareImage);
			}
			startActivity(intent);
		} else {
			showToast("  等待加载完成再分享 ");
		}
	}
	
	private void showToast(String msg) {
		ToastWithSound.createToast(getApplicationContext(), msg)
			.show();
	}
	
	/**
	 * Returns null outside 0..articleCount-1, for example position -1 when the first page is
	 * current.
	 */
	private Article getArticle(int position) {
		if (articles != null && position < articleCount && position >= 0) {
			return (Article) articles.get(position);
		} else {
			return null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		pageView = ((MyViewGroup)findViewById(R.id.myscrollview));
        backButton = (ImageView)findViewById(R.id.back_icon_content);
        commentButton = (ImageView)findViewById(R.id.comment_icon_content);
        hintView = (TextView) findViewById(R.id.hint_view);
        fontButton = (ImageView)findViewById(R.id.font_icon_content);
        favoriteButton = (ImageView)findViewById(R.id.favorite_icon_content);
        shareButton = (ImageView)findViewById(R.id.share_icon_content);
        guideImage = (ImageView)findViewById(R.id.guide_image);
        backButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        guideImage.setOnClickListener(this);
        notFavoriteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.collect_normal);
        favoriteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.collect_hightlighted);
        // The flag defaults to true, so the guide overlay shows until tapping it calls
        // AppPrefs.setReadGuideStatus(false).
        SharedPreferences guideStatus = getSharedPreferences("GuideStatus", Context.MODE_PRIVATE);
        if (guideStatus.getBoolean("read_guide_status", true)) {
        	guideImage.setVisibility(View.VISIBLE);
        } else {
        	guideImage.setVisibility(View.GONE);
        }
        dataManager = ArticleManager.getInstance(getApplicationContext());

        history = new ArrayList();
        fileStore = dataManager.getFileCache();
        dataParser = dataManager.getJsonParser();
        favoriteTimes = fileStore.loadMap(AppPaths.getFavoriteCollectMapPath());
        readTimes = fileStore.loadMap(AppPaths.getIsReadMapPath());
        
        // The launching intent must carry extras; every mode reads at least position and
        // isreadLocal.
        Bundle bundle = getIntent().getExtras();
        localMode = bundle.getBoolean("isreadLocal", false);
        int current = bundle.getInt("position", 0);
        if (localMode) {
        	// Local-mode records and lookups use the fixed sort id "000" in place of a channel id.
        	articles = (ArrayList) bundle.getSerializable("lists");
        	sortId = "000";
        } else {
        	articles = new ArrayList();
        	startIndex = bundle.getInt("index", 0);
        	sortId = dataManager.getPage(startIndex).getChannelId();
        	// An optional lead article goes first, ahead of the page's articles. For example, obj
        	// plus 10 page articles gives articleCount 11, with obj at position 0.
        	initialArticle = (Article) bundle.getSerializable("obj");
        	if (initialArticle != null) {
        		articles.add(initialArticle);
        	}
        	articles.addAll(dataManager.getPage(startIndex).getArticles());
        }
    	hasMoreData = bundle.getBoolean("ismoredata", false);
    	// hasMoreData is passed to the page view together with this activity as its scroll
    	// listener.
    	pageView.setListener(this, hasMoreData);
    	articleCount = articles.size();

    	pageView.selectPage(current, articleCount);
    	// Called directly so the favorite icon and the first ReadRecord are set for the start page
    	// before any scrolling.
    	onPageScrolled(current);
    	
    	// Loads the current page first, then its neighbours. With current 0 the positions are 0, 1
    	// and -1, and -1 is skipped as null.
    	loadArticle(getArticle(current), current, 16);
    	loadArticle(getArticle(current + 1), current + 1, 16);
    	loadArticle(getArticle(current - 1), current - 1, 16);
	}

	/**
	 * An empty favorites map deletes its file rather than saving an empty one.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (!favoriteTimes.isEmpty()) {
        	fileStore.saveMap(favoriteTimes, AppPaths.getFavoriteCollectMapPath());
        } else {
        	fileStore.deleteRecursively(AppPaths.getFavoriteCollectMapPath());
        }
        favoriteTimes.clear();
        
        if (!history.isEmpty()) {
	        String json = dataParser.readRecordsToJson(history);
	        if (json != null) {
	        	fileStore.appendToFile(AppPaths.getReadMapPath(), json);
	        }
        }
        history.clear();
        localMode = false;
        articles.clear();
	}
	
	/**
	 * Outside local mode, saves the read map and returns the current page and startIndex to the
	 * caller. The open record is closed with its duration and added to history before finish, so
	 * that onDestroy writes it.
	 */
	private void saveAndExit() {
		if (!localMode) {
			fileStore.saveMap(readTimes, AppPaths.getIsReadMapPath());
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("position", pageView.getCurrentPage());
			bundle.putInt("index", startIndex);
			intent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, intent);
		}
		if (currentRecord != null) {
			// Duration is stored in milliseconds, while the start time is stored in seconds.
			currentRecord.setDuration(String.valueOf(System.currentTimeMillis() - startTime));
			history.add(currentRecord);
		}
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndExit();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Draws the current page's Picture into an RGB_565 bitmap. Any exception yields null, and the
	 * Weibo share then goes ahead without an image.
	 */
	private Bitmap captureScreen() {
		Bitmap bitmap = null;
		try {
			Picture picture = pageView.getCurrentPicture();
			bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.RGB_565);
			picture.draw(new Canvas(bitmap));
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Hides the hint and syncs the favorite icon. Outside local mode, a change of position closes
	 * the previous record with its elapsed time and opens a new one. If the view already has an
	 * article id for the page, onPageLoaded then marks it read and fetches its comment count.
	 */
	@Override
	public final void onPageScrolled(int position) {
		if (hintView.getVisibility() != View.GONE) {
			hintView.setVisibility(View.GONE);
		}
		Article article = getArticle(position);
		if (article != null) {
			if (favoriteTimes.containsKey(article.getId())) {
				favoriteButton.setImageBitmap(favoriteIcon);
			} else {
				favoriteButton.setImageBitmap(notFavoriteIcon);
			}
			if (!localMode) {
				// Repeated calls for the same position keep the current record, so one page view
				// is not split into several records.
				if (currentRecord != null && lastPosition != position) {
					currentRecord.setDuration(String.valueOf(System.currentTimeMillis() - startTime));
	    			history.add(currentRecord);
	    		}
				if (lastPosition != position) {
					startTime = System.currentTimeMillis();
					currentRecord = new ReadRecord();
					currentRecord.setSortId(sortId);
					currentRecord.setArticleId(article.getId());
					// Seconds since the epoch, as a string: a startTime of 123456789 ms becomes
					// "123456".
					currentRecord.setStartTime(String.valueOf(startTime / 1000));
					lastPosition = position;
				}
			}
		}
		
		final String articleId = pageView.getPageArticleId(position);
		if (articleId != null) {
			onPageLoaded(articleId, position);
		}
	}

	@Override
	public final void onPageSelected(int pos) {
		ToastWithSound.isNetworkAvailable(getApplicationContext());
		// Same bounds as getArticle; a valid page is loaded with what code 17.
		if (pos < articleCount && pos >= 0) {
			Article article = getArticle(pos);
			loadArticle(article, pos, 17);
		}
	}

	/**
	 * Asks for the next page of the current channel. The NextPageTask starts only when markOnce
	 * returns true for the channel id.
	 */
	@Override
	public final void onLastPage() {
		ToastWithSound.isNetworkAvailable(getApplicationContext());
		final ChannelData page = dataManager.getPage(startIndex);
		if (dataManager.markOnce(page.getChannelId())) {
			TaskRunner.execute(new NextPageTask(this, page, startIndex));
		}
	}

	@Override
	public final void onRefresh() {
		saveAndExit();
	}
	
	MyViewGroup pageView;

	/**
	 * Queues an image download task for the page at index through TaskRunner.executeSerial.
	 */
	public final void downloadImages(final int index, final Map images) {
		TaskRunner.executeSerial(new ImageDownloadTask(this, images, index));
	}
	
	@Override
    public final void onPageLoaded(final String articleId, final int index) {
    	// Keeps only the first load time of each article.
    	if (!readTimes.containsKey(articleId)) {
    		readTimes.put(articleId, System.currentTimeMillis());
    	}
    	TaskRunner.execute(new CommentCountTask(this, articleId, index));
    }

	public final int getCurrentPosition() {
		return this.pageView.getCurrentPage();
	}

	/**
	 * True for the current page and its immediate neighbours: with current 5, indexes 4, 5 and 6
	 * pass and 7 does not.
	 */
	public final boolean isNearPosition(int index) {
		return Math.abs(pageView.getCurrentPage() - index) < 2;
	}
	
	/**
	 * Serves both the toolbar icons and the buttons inside the share popup, all registered with
	 * this listener.
	 */
	@Override
	public void onClick(View v) {
		Article article = getArticle(pageView.getCurrentPage());
		switch(v.getId()) {
		case R.id.back_icon_content:
			saveAndExit();
			break;
		case R.id.comment_icon_content:
			Intent intent = new Intent(this, CommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("articl_id", article.getId());
			bundle.putString("sort_id", article.getChannelId());
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.font_icon_content:
			// The font menu and its window are built once and reused on later taps.
			if (fontMenu == null) {
				fontMenu = LayoutInflater.from(this).inflate(R.layout.font_view, null);
				SeekBar fontSeekBar = (SeekBar) fontMenu.findViewById(R.id.font_seekbar);
				int fontSize = AppPrefs.getFontSize(this);
				// Seek bar progress is the font size minus 14, so size 18 shows as progress 4.
				fontSeekBar.setProgress(fontSize - 14);
				fontSeekBar.setOnSeekBarChangeListener(new FontSizeListener(this) );
			}
			if (fontWindow == null) {
				fontWindow = new PopupWindow(fontMenu, LayoutParams.FILL_PARENT, 180, true);
				// Setting a background drawable lets the popup close on a touch outside it.
				fontWindow.setBackgroundDrawable(new BitmapDrawable());
			}
	        if (!fontWindow.isShowing()) {
	        	fontWindow.showAtLocation(fontButton, Gravity.BOTTOM, 0, 100);
	        }
			break;
		case R.id.favorite_icon_content:
			toggleFavorite(article);
			break;
		case R.id.share_icon_content:
			if (shareMenu == null) {
				shareMenu = LayoutInflater.from(this).inflate(R.layout.pop_share_layout, null);
				Button cancelButton = (Button) shareMenu.findViewById(R.id.share_pop_cancel);
				Button weiboButton = (Button) shareMenu.findViewById(R.id.share_pop_to_weibo);
				Button emailButton = (Button) shareMenu.findViewById(R.id.share_pop_to_email);
				Button wechatFDButton = (Button) shareMenu.findViewById(R.id.share_pop_wechat_fd);
				Button wechatFButton = (Button) shareMenu.findViewById(R.id.share_pop_wechat_f);
				cancelButton.setOnClickListener(this);
				weiboButton.setOnClickListener(this);
				emailButton.setOnClickListener(this);
				wechatFDButton.setOnClickListener(this);
				wechatFButton.setOnClickListener(this);
			}
			if (shareWindow == null) {
				shareWindow = new PopupWindow(shareMenu, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
				shareWindow.setBackgroundDrawable(new BitmapDrawable());
			}
	        if (!shareWindow.isShowing()) {
	        	shareWindow.showAtLocation(shareButton, Gravity.BOTTOM, 0, 0);
	        }
			break;
		case R.id.guide_image:
			AppPrefs.setReadGuideStatus(this, false);
			guideImage.setVisibility(View.GONE);
			break;
		case R.id.share_pop_to_weibo:
			Bitmap weiboBitmap = captureScreen();
			String imagePath = null;
			if (weiboBitmap != null) {
				String weiboDir = AppPaths.getWeiboDir();
				File dir = new File(weiboDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
		    	try { 
			    	// Each Weibo share overwrites the same file, written as PNG at quality 100. A
			    	// write failure drops the image but still opens the share screen.
			    	imagePath = weiboDir + "/" +"uploadImage.jpg";
		    		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(imagePath ))); 
		    		weiboBitmap.compress(Bitmap.CompressFormat.PNG , 100, bos); 
		    		bos.flush(); 
		    		bos.close(); 
		    		weiboBitmap.recycle();
		    	} catch (Exception e) { 
		    		e.printStackTrace(); 
		    		imagePath = null;
		    	}
			}
			Intent weiboIntent = new Intent(this, WeiboSendActivity.class);
			weiboIntent.putExtra("articleId", article.getId());
			weiboIntent.putExtra("title", article.getTitle());
			if (imagePath != null) {
				weiboIntent.putExtra("imagePath", imagePath);
			}
			startActivity(weiboIntent);
			// The share count is raised here for Weibo; the email and WeChat branches do not
			// change it.
			if (currentRecord != null) {
				int count = currentRecord.getShareCount();
				currentRecord.setShareCount(count + 1);
			}
			if (shareWindow.isShowing())
				shareWindow.dismiss();
			break;
		case R.id.share_pop_to_email:
			Intent emailIntent = new Intent();
			emailIntent.setAction(Intent.ACTION_SEND);
			// The chooser lets the user pick the mail app; the body is just the article title.
			emailIntent.setType("plain/text");
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "【分享】" + article.getTitle());
			emailIntent.putExtra(Intent.EXTRA_TEXT, article.getTitle());
			startActivity(Intent.createChooser(emailIntent, "请选择邮件发送软件"));
			break;
		case R.id.share_pop_wechat_fd:
			shareArticle(article, true);
			if (shareWindow.isShowing())
				shareWindow.dismiss();
			break;
		case R.id.share_pop_wechat_f:
			shareArticle(article, false);
			if (shareWindow.isShowing())
				shareWindow.dismiss();
			break;
		case R.id.share_pop_cancel:
			if (shareWindow.isShowing())
				shareWindow.dismiss();
			break;
		}
	}

}
