/*
 * Shows a news article in the inherited web view and adds native comment entry, a comment count
 * and a favourite toggle around it. The page and the activity talk through the jockey bridge. The
 * page asks for the comment box, reports the comment count and favourite status, and opens linked
 * articles, while the activity sends typed comments and scroll requests back. Favourite state
 * starts from a lookup made in initData and is updated from broadcasts in onReceive, and each
 * change rebuilds the nav bar menu through initTitle. Page events can replace article_number, so
 * later favourite actions and broadcast matching use the latest value.
 */
package com.valravia.student.ui.activities.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.common.utils.NetworkStatusUtil;
import com.baijiahulian.common.utils.StringUtils;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.ActivityHelper;
import com.valravia.student.manager.FavouriteManager;
import com.valravia.student.manager.NewsManager;
import com.valravia.student.ui.activities.web.WebViewActivity;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;
import com.common.lib.utils.DipPixUtil;
import com.common.lib.utils.ToastUtils;
import com.jockeyjs.JockeyHandler;

import java.util.HashMap;
import java.util.Map;

public class ArticleDetailActivity extends WebViewActivity implements View.OnClickListener {
	private ImageView imgCmt;// 评论按钮
	private TextView tvCmtNum;
	private EditText etCmt;
	private RelativeLayout rlFoot;
	private ArticleCommentView cmtView;// 评论输入框
	/**
	 * Single dialog hosting cmtView, reused by both the footer tap and page-driven reply requests.
	 */
	private CmtDialog bgDialog;
	private String article_name;
	private String article_number;// 文章编号
	/**
	 * Set by showCmt and sent only while isCmtToCmt is true.
	 */
	private String comment_id;// 回复编号
	private boolean isCmtToCmt = false;// 回复评论
	private ImageView imgShare;
	private FrameLayout flInstructionContainer;
	/**
	 * Decides which favourite icon the menu shows; set from page events and from broadcast
	 * results.
	 */
	private boolean isFavourite = false;
	private boolean isInstructionShowing = false;

	@Override
	protected void initBundleExtra() {
		super.initBundleExtra();
		// A missing extra leaves article_number null, which skips the favourite lookup in
		// initData.
		article_number = getIntent().getStringExtra("number");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		if (article_number != null) {
			// A value that does not parse stays 0, so the lookup is skipped; "-5" parses but also
			// fails the > 0 test.
			long number = 0;
			try {
				number = Long.parseLong(article_number);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (number > 0) {
				// The answer is handled in onReceive as ACTION_FETCH_PUBMED_IS_FAVORITE, matched
				// against article_number.
				NewsManager.getInstance().articleIsFavorite(number);
			}
		}
	}

	@Override
	protected void setJockeyEvents() {
		super.setJockeyEvents();
		/** writeComment */
		jockey.on("writeComment", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> parameters) {
				String place_holder = (String) parameters.get("place_holder");
				String article_number = (String) parameters.get("article_number");
				String comment_id = (String) parameters.get("comment_id");
				// showCmt overwrites the activity's article_number with the one the page supplies.
				showCmt(place_holder, article_number, comment_id);
			}
		});

		/** sendWebMessage */
		jockey.on("sendWebMessage", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> parameters) {
				String comment_num = (String) parameters.get("comment_num");
				// showCmtNum calls equals on the value, so the page must always send comment_num.
				showCmtNum(comment_num);
			}
		});

		/** setFavouriteInfo */
		jockey.on("setFavouriteInfo", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> parameters) {
				String flag = (String) parameters.get("fav_status");
				// Only the exact string "true" marks the article favourite; any other value clears
				// it, and fav_status must be present.
				if (flag.equals("true")) {
					isFavourite = true;
				} else {
					isFavourite = false;
				}
				article_number = (String) parameters.get("number");
				// Resetting and re-running initTitle rebuilds the menu so its icon follows the new
				// isFavourite.
				navBarLayout.resetLayout();
				initTitle(navBarLayout);
			}
		});

		/** toNewsDetail */
		jockey.on("toNewsDetail", new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> parameters) {
				String url = (String) parameters.get("web_url");
				String article_number = (String) parameters.get("number");
				// A missing or empty web_url ignores the event; otherwise a new detail screen
				// opens for the linked article and its number.
				if (!TextUtils.isEmpty(url)) {
					Intent intent = ActivityHelper.getArticleDetailIntent(ArticleDetailActivity.this, url, null, null,
							article_number);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void clearJockeyEvents() {
		super.clearJockeyEvents();
		// Unregisters the same four names that setJockeyEvents registered.
		jockey.off("writeComment");
		jockey.off("sendWebMessage");
		jockey.off("setFavouriteInfo");
		jockey.off("toNewsDetail");
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		initView();
	}

	private void initView() {
		rlFoot = (RelativeLayout) findViewById(R.id.activity_article_detail_foot);
		imgCmt = (ImageView) findViewById(R.id.activity_article_detail_comment);
		tvCmtNum = (TextView) findViewById(R.id.activity_article_detail_comment_num);
		etCmt = (EditText) findViewById(R.id.activity_article_detail_cmt_et);
		// Dialog and comment view are built once and reused; the content width is the full display
		// width.
		bgDialog = new CmtDialog(ArticleDetailActivity.this, R.style.DialogThemeNoAnim);
		cmtView = new ArticleCommentView(ArticleDetailActivity.this);
		bgDialog.setContentView(cmtView,
				new ViewGroup.LayoutParams(DipPixUtil.getWindowDiaplay(ArticleDetailActivity.this).getWidth(),
						ViewGroup.LayoutParams.MATCH_PARENT));

		findViewById(R.id.activity_article_detail_cmt_et_click).setOnClickListener(this);
		imgCmt.setOnClickListener(this);

		// 收藏操作指示
		if (!AppContext.getInstance().commonSetting.isFavouriteNewsInstructionShown()) {
			addInstruction();
			AppContext.getInstance().commonSetting.setFavouriteNewsInstruction(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_article_detail_cmt_et_click:
				// The footer opens a top-level comment, so reply mode and any reply hint from
				// showCmt are cleared.
				isCmtToCmt = false;
				cmtView.setHint("");
				bgDialog.show();
				break;
			case R.id.activity_article_detail_comment:
				// The comment icon only asks the page to scroll; the page handles the scrolling.
				jockey.send("scrollToComment", webView);
				break;
			default:
				break;
		}
	}

	/** 显示发表评论界面 */
	public void showCmt(String place_holder, String article_number, String comment_id) {
		this.article_number = article_number;
		this.comment_id = comment_id;
		// Reply mode makes the send handler attach comment_id.
		isCmtToCmt = true;
		cmtView.setHint(place_holder);
		bgDialog.show();
	}

	public void showCmtNum(String num) {
		tvCmtNum.setText(num);
		// Only the exact string "0" hides the count; INVISIBLE keeps the space so the footer
		// layout does not shift.
		if (num.equals("0")) {
			tvCmtNum.setVisibility(View.INVISIBLE);
		} else {
			tvCmtNum.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPageFinished() {
		super.onPageFinished();
		// The nav title is cleared after load, while onReceivedTitle still keeps the page title in
		// article_name for favourites.
		navBarLayout.setTitle("");
	}

	@Override
	protected void initWebChromeClient() {
		// Replaces the inherited chrome client, so progress and title handling here are all this
		// screen gets.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressbar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				article_name = title;
				super.onReceivedTitle(view, title);
			}
		});
	}

	/** 文章评论 */
	private class ArticleCommentView extends LinearLayout {
		private LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		private EditText etSend;
		private TextView tvSend;

		public ArticleCommentView(Context context) {
			super(context);
			View root = LayoutInflater.from(getContext()).inflate(R.layout.view_article_comment, null);
			params.gravity = Gravity.BOTTOM;
			root.setLayoutParams(params);
			addView(root);
			root.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bgDialog.dismiss();
				}
			});

			etSend = (EditText) findViewById(R.id.activity_article_detail_send_et);
			etSend.requestFocus();
			tvSend = (TextView) findViewById(R.id.activity_article_detail_send);
			// The send label starts gray and turns orange in afterTextChanged once text exists.
			tvSend.setTextColor(getResources().getColor(R.color.gray_300_n));
			tvSend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empty input is ignored and the dialog stays open.
					if (StringUtils.isEmpty(etSend.getText().toString())) {
						return;
					}
					if (!NetworkStatusUtil.isNetworkConnected(ArticleDetailActivity.this)) {
						Toast.makeText(getContext(), "无网络连接，请检查你的网络", Toast.LENGTH_SHORT).show();
						return;
					}
					Map<Object, Object> map = new HashMap<Object, Object>();
					map.put("content", etSend.getText().toString());
					// Both branches send "sendComment"; reply mode adds comment_id to the same
					// map.
					if (isCmtToCmt) {
						map.put("comment_id", comment_id);
						jockey.send("sendComment", webView, map);
					} else {
						jockey.send("sendComment", webView, map);
					}
					// Clearing the text fires afterTextChanged, which resets the footer
					// placeholder and the gray send colour before the dialog closes.
					etSend.setText("");
					bgDialog.dismiss();
				}
			});

			etSend.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Mirrors the draft into the footer field etCmt, so the footer shows the
					// unsent text after the dialog closes.
					if (StringUtils.isEmpty(s.toString())) {
						etCmt.setText("写评论...");
					} else {
						SpannableString span = new SpannableString("[草稿]" + s.toString());
						// The prefix "[草稿]" is exactly four characters, so span 0 to 4 colours
						// only it; typing "hi" shows "[草稿]hi" with the first four characters red.
						span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_n)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						etCmt.setText(span);
					}
					if (StringUtils.isEmpty(s.toString())) {
						tvSend.setTextColor(getResources().getColor(R.color.gray_300_n));
					} else {
						tvSend.setTextColor(getResources().getColor(R.color.orange_n));
					}
					// Only warns at 140 or more characters; nothing here trims or blocks the text.
					if (s.toString().length() >= 140) {
						Toast.makeText(getContext(), "评论内容不可以超过140个字哦~", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		public void setHint(String hint) {
			etSend.setHint(hint);
		}
	}

	/**
	 * Bottom-aligned dialog that resizes with the soft keyboard and closes on an outside touch.
	 */
	private class CmtDialog extends Dialog {
		public CmtDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			getWindow().setGravity(Gravity.BOTTOM);
			setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * Covers the screen with a translucent overlay holding a guide image 8dp from the top-right
	 * corner. It is added only when rootView's parent is a FrameLayout, and a tap anywhere on it
	 * removes it.
	 */
	public void addInstruction() {
		if (rootView == null) {
			return;
		}
		ViewParent layoutContainer = rootView.getParent();
		if (layoutContainer instanceof FrameLayout) {
			final FrameLayout frameLayout = (FrameLayout) layoutContainer;
			flInstructionContainer = new FrameLayout(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			flInstructionContainer.setLayoutParams(params);
			flInstructionContainer.setBackgroundColor(getResources().getColor(R.color.transparent_30));

			ImageView img = new ImageView(this);
			FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imgParams.gravity = Gravity.RIGHT | Gravity.TOP;
			imgParams.topMargin = DipPixUtil.dip2px(this, 8);
			imgParams.rightMargin = DipPixUtil.dip2px(this, 8);
			img.setLayoutParams(imgParams);
			img.setImageResource(R.drawable.img_guide_news);

			flInstructionContainer.addView(img);
			flInstructionContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					frameLayout.removeView(flInstructionContainer);
					isInstructionShowing = false;
				}
			});
			frameLayout.addView(flInstructionContainer);
			isInstructionShowing = true;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the overlay first instead of leaving the screen.
		if (isInstructionShowing) {
			isInstructionShowing = false;
			if (flInstructionContainer != null) {
				// performClick runs the overlay's listener, which removes it from its parent.
				flInstructionContainer.performClick();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 文章收藏右上角菜单 */
	private class ArticleMenuListener implements OnNavBarMenuListener {

		public ArticleMenuListener(Context context) {
		}

		@Override
		public NavBarMenu onCreateOptionsMenu() {
			NavBarMenu navBarMenu = new NavBarMenu();
			if (isFavourite) {
				navBarMenu.addItem(0, R.drawable.ic_kx_fav_blue, "收藏", true);
			} else {
				navBarMenu.addItem(0, R.drawable.ic_kx_fav_grey, "收藏", true);
			}

			return navBarMenu;
		}

		@Override
		public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {
		}

		@Override
		public boolean onOptionsItemSelected(NavBarMenuItem item) {
			// Without an article number nothing happens; the method returns false on every path.
			if (StringUtils.isEmpty(article_number)) {
				return false;
			} else {
				if (isFavourite) {
					// The icon is not flipped here; it changes when onReceive gets a matching add
					// or delete broadcast with errorCode 1048580.
					FavouriteManager.getInstance().deleteFavouriteArticle(article_number);
				} else {
					HashMap<String, String> props = new HashMap<String, String>();
					props.put("news_number", article_number);
					props.put("news_name", article_name);
					FavouriteManager.getInstance().addFavouriteArticle(article_number);
				}
			}
			return false;
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		super.initTitle(navBarLayout);
		// Each initTitle call installs a new listener, so the rebuilt menu reads the current
		// isFavourite.
		navBarLayout.setNavBarMenuListener(new ArticleMenuListener(this));
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
		// These three actions are the ones onReceive handles.
		filter.addAction("ACTION_DELETE_FAVOURITE_ARTICLE");
		filter.addAction("ACTION_ADD_FAVOURITE_ARTICLE");
		filter.addAction("ACTION_FETCH_PUBMED_IS_FAVORITE");
	}

	@Override
	public void onReceive(String action, int errorCode, Bundle b) {
		super.onReceive(action, errorCode, b);
		if ("ACTION_ADD_FAVOURITE_ARTICLE".equals(action) || "ACTION_DELETE_FAVOURITE_ARTICLE".equals(action)) {
			// Only results for the article shown here are handled, because other screens may
			// broadcast favourite changes for different articles. Nothing is handled while
			// article_number is unset.
			if (article_number != null && article_number.equals(b.getString("number"))) {
				if (errorCode == 1048580) {
					// Toggling works because a matching add or delete each inverts the current
					// state.
					isFavourite = !isFavourite;
					navBarLayout.resetLayout();
					initTitle(navBarLayout);
				}
				// The message toast shows for matching results whatever the errorCode.
				ToastUtils.showShortToast(this, b.getString("message"));
			}
		} else if ("ACTION_FETCH_PUBMED_IS_FAVORITE".equals(action)) {
			// The number arrives as a long and is compared as text, so an article_number of "0012"
			// never matches 12, since String.valueOf(12) is "12".
			long pubmed = b.getLong("number");
			if (article_number != null && article_number.equals(String.valueOf(pubmed))) {
				switch (errorCode) {
				case 1048580:
					// The lookup result sets the state directly instead of toggling it.
					isFavourite = b.getBoolean("flag");
					navBarLayout.resetLayout();
					initTitle(navBarLayout);
					break;
				case 1048581:
					// This case falls through to default, which only breaks.
					String msg = b.getString("message");
					if (!TextUtils.isEmpty(msg)) {
						ToastUtils.showShortToast(this, msg);
					}
				default:
					break;
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		// Layout must contain the footer and comment views that initView looks up.
		return R.layout.activity_article_detail;
	}
}
