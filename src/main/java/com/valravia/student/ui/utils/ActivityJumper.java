/*
 * Static helpers that build Intents for the app's screens and start them from the given Context.
 * Each helper passes its arguments as extras under fixed string keys. Several helpers read the
 * user's category settings from AppContext to choose the target screen or fill in extras.
 */
package com.valravia.student.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valravia.student.application.AppContext;
import com.valravia.student.model.SpinnerModel;
import com.valravia.student.ui.activities.SettingActivity;
import com.valravia.student.ui.activities.category.SelectCategoryActivity;
import com.valravia.student.ui.activities.logon.LogonActivity;
import com.valravia.student.ui.activities.logon.PlatFormBoundActivity;
import com.valravia.student.ui.activities.my.AboutActivity;
import com.valravia.student.ui.activities.my.EditActivity;
import com.valravia.student.ui.activities.my.PersonalInfoActivity;
import com.valravia.student.ui.activities.pay.PayOrderSdkActivity;
import com.valravia.student.ui.activities.qrcode.CaptureActivity;
import com.valravia.student.ui.activities.question.BuyPaperActivity;
import com.valravia.student.ui.activities.question.ChapterListActivity;
import com.valravia.student.ui.activities.question.ChoosePaperActivity;
import com.valravia.student.ui.activities.question.ChoseCategoryActivity;
import com.valravia.student.ui.activities.question.FavoritesActivity;
import com.valravia.student.ui.activities.question.PaperListActivity;
import com.valravia.student.ui.activities.question.PracticeActivity;
import com.valravia.student.ui.activities.question.QuestionActivity;
import com.valravia.student.ui.activities.question.WrongSetActivity;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.student.ui.activities.question.views.KnowledgeArticleActivity;
import com.valravia.student.ui.activities.question.views.KnowledgeListActivity;
import com.valravia.student.ui.activities.web.WebViewActivity;

import java.util.ArrayList;

/**
 *<pre>
 * 跳转工具类
 *  封装各种跳转
 *</pre>
 */
public class ActivityJumper {

    /**
     * 跳转至登录界面
     *
     * @param mContext
     */
    public static void intoLoginByKickOff(Activity mContext) {
        // NEW_TASK with CLEAR_TASK removes the existing task so the login screen becomes the only
        // activity, and the caller is finished as well.
        Intent intent = new Intent(mContext, LogonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        mContext.finish();
    }

    /**
     *  个人信息界面
     *
     * @param mContext
     */
    public static void intoPersonalInfo(Context mContext) {
        Intent intent = new Intent(mContext, PersonalInfoActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 支付界面
     *
     * @param context
     * @param productId
     */
    public static void intoPayOrder(Context context, String productId, String channel) {
        PayOrderSdkActivity.start(context, productId, channel);
    }

    /**
     * 精品课程购买界面
     *
     * @param context
     * @param productId
     * @param teacherId
     * @param productType
     */
    public static void intoGoodCoursePayOrder(Context context, String productId, String teacherId, String channel, String productType) {
        PayOrderSdkActivity.startGoodCourse(context, productId, teacherId, channel, productType);
    }

    /**
     * 绑定第三方平台账号
     *
     * @param context
     * @param platformType
     * @param openId
     * @param accessToken
     */
    public static void intoBoundAccount(Context context, String platformType, String openId, String accessToken) {
        Intent intent = new Intent(context, PlatFormBoundActivity.class);
        // The keys are string literals, so a rename here must be matched wherever these extras are
        // read.
        intent.putExtra("platform_type", platformType);
        intent.putExtra("open_id", openId);
        intent.putExtra("access_token", accessToken);
        context.startActivity(intent);
    }

    /**
     * 编辑文本框
     *
     * @param context
     * @param title
     * @param content
     * @param category
     */
    public static void intoEdit(Context context, String title, String tag, String content, EditActivity.EditCategory category) {
        Intent intent = new Intent(context, EditActivity.class);
        // The two intoEdit overloads differ only in this type value and in sending "content" text
        // versus a "list" of options, and the category goes under the key "flag".
        intent.putExtra("type", EditActivity.EditType.text);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("flag", category);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    /**
     * 按照某种规则选择界面
     *
     * @param context
     * @param title    标题
     * @param tag      哪一行个人信息
     * @param list     需要显示的条目
     * @param category 枚举出当前是哪一种编辑
     */
    public static void intoEdit(Context context, String title, String tag, ArrayList<SpinnerModel> list, EditActivity.EditCategory category) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("type", EditActivity.EditType.spinner);
        intent.putExtra("title", title);
        // ArrayList resolves to the putExtra(String, Serializable) overload, so the SpinnerModel
        // entries travel by Java serialization.
        intent.putExtra("list", list);
        intent.putExtra("flag", category);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    /**
     * 协议界面
     *
     * @param context
     * @param title
     * @param url
     */
    public static void intoClauseActivity(Context context, String title, String url) {
        // Opens the web view screen with the given title and url.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 关于界面
     *
     * @param context
     */
    public static void intoAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * 扫描界面
     *
     * @param context
     */
    public static void intoCapture(Context context) {
        Intent intent = new Intent(context, CaptureActivity.class);
        context.startActivity(intent);
    }

    /**
     * 设置
     *
     * @param context
     */
    public static void intoSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 选择大类
     *
     * @param context
     */
    public static void intoSelectCategory(Context context, boolean userFirstSelect) {
        Intent intent = new Intent(context, SelectCategoryActivity.class);
        // The flag is wrapped in a Bundle and merged with putExtras, so it arrives as an ordinary
        // boolean extra named "user_first_select".
        Bundle bundle = new Bundle();
        bundle.putBoolean("user_first_select", userFirstSelect);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 知识点列表界面
     *
     * @param context
     */
    public static void intoKnowledgeList(Context context) {
        Intent intent = new Intent(context, KnowledgeListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 文章界面
     *
     * @param context
     * @param page
     */
    public static void intoKnowledgeArticle(Context context, int page) {
        Intent intent = new Intent(context, KnowledgeArticleActivity.class);
        // The page index is sent under "pager_number".
        intent.putExtra("pager_number", page);
        context.startActivity(intent);
    }

    /**
     * 章节练习界面
     *
     * @param context
     */
    public static void intoChapterPractice(Context context) {
        // Uses the first entry of the user's category list, so get(0) needs at least one entry to
        // be present. Its id is sent as a string, for example 12 becomes "12".
        CategoryUserItemModel categoryUserItemModel = AppContext.getInstance().userSetting.getQuestionMainUserCategory().get(0);
        int topId = categoryUserItemModel.getId();
        String mMajorName = categoryUserItemModel.getName();
        Bundle mBundle = new Bundle();
        mBundle.putString("number", String.valueOf(topId));
        mBundle.putString("name", mMajorName);
        Intent mIntent = new Intent(context, ChapterListActivity.class);
        // Unlike intoPaperList, this Bundle is nested as a single extra named "chapter_info" and
        // not merged, so it must be read back as a Bundle extra.
        mIntent.putExtra("chapter_info", mBundle);
        context.startActivity(mIntent);
    }

    /**
     * 智能刷题界面
     *
     * @param context
     */
    public static void intoQuestion(Context context) {
        // If the category has already been chosen, the question screen opens directly; otherwise
        // the category chooser opens first.
        Intent mIntent = AppContext.getInstance().userSetting.getCategoryChose() ? new Intent(context, QuestionActivity.class) : new Intent(context, ChoseCategoryActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * 模拟考试/历年真题(旧)
     *
     * @param context
     */
    public static void intoPaperList(Context context, int type) {
        // The first user category supplies MINORID as a string, and PAPER_TYPE stays an int.
        CategoryUserItemModel categoryUserItemModel = AppContext.getInstance().userSetting.getQuestionMainUserCategory().get(0);
        Bundle mBundle = new Bundle();
        mBundle.putString("MINORID", String.valueOf(categoryUserItemModel.getId()));
        mBundle.putInt("PAPER_TYPE", type);
        Intent mIntent = new Intent(context, ChoosePaperActivity.class);
        mIntent.putExtras(mBundle);
        context.startActivity(mIntent);
    }

    /**
     * 考试列表界面（模拟考试/历年真题都是调该界面，不同的type值代表不同的paper类型）
     *
     * @param context
     */
    public static void intoNewPaperList(Context context, int type) {
        // Only PAPER_TYPE is passed here, with no category id, unlike intoPaperList.
        Bundle mBundle = new Bundle();
        mBundle.putInt("PAPER_TYPE", type);
        Intent mIntent = new Intent(context, PaperListActivity.class);
        mIntent.putExtras(mBundle);
        context.startActivity(mIntent);
    }

    /**
     * 跳至购买试卷
     *
     * @param context
     */
    public static void intoBuyPaper(Context context) {
        Intent mIntent = new Intent(context, BuyPaperActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * 跳至购买试卷
     *
     * @param context
     * @param minorId
     */
    public static void intoBuyPaper(Context context, int minorId) {
        Intent mIntent = new Intent(context, BuyPaperActivity.class);
        Bundle mBundle = new Bundle();
        // This overload sends MINORID as an int, while intoPaperList sends it as a string.
        mBundle.putInt("MINORID", minorId);
        mIntent.putExtras(mBundle);
        context.startActivity(mIntent);
    }

    /**
     * 跳至练习记录
     *
     * @param context
     */
    public static void intoPracticeRecord(Context context) {
        Intent mIntent = new Intent(context, PracticeActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * 跳至错题集
     *
     * @param context
     */
    public static void intoWrongSet(Context context) {
        Intent mIntent = new Intent(context, WrongSetActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * 跳至收藏的题目
     *
     * @param context
     */
    public static void intoFavorites(Context context) {
        Intent mIntent = new Intent(context, FavoritesActivity.class);
        context.startActivity(mIntent);
    }
}
