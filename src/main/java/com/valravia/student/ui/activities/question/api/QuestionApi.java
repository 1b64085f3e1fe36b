/*
 * Builds and sends the HTTP requests behind the question-practice screens. These cover category
 * selection, homepage, chapter and knowledge data, creating, syncing and submitting practices and
 * papers, wrong-question and favourite sets, practice history and code activation. Every method
 * makes a fresh params object, sets the HTTP method and a URL from UrlContainer, puts any fields
 * as strings, and passes it with the caller's listener to the ServiceApi singleton. Results reach
 * the caller only through that listener. Requests built on MyRequestParams also call
 * configSignature() after all their fields are put and before dispatch; those on plain
 * RequestParams do not.
 */
package com.valravia.student.ui.activities.question.api;

import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.common.lib.http.HttpListener;
import com.common.lib.http.RequestParams;
import com.belveren.student.util.MyRequestParams;

/**
 * Holds only static request builders and no fields, so calls share no state here; each call issues
 * exactly one request.
 */
public class QuestionApi {

    /**
     * Sends an unsigned GET with no fields; the response is handled entirely by the listener.
     */
    public static void getCategory(HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.CATEGORY_LIST);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取分组后的小类列表
     */
    public static void getCategoryGroupedList(HttpListener listener) {
        // Uses MyRequestParams rather than RequestParams so that configSignature() is available
        // below.
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.CATEGORY_GROUPED_LIST);
        // No fields are put here, so the signature step runs right after the URL is set; in signed
        // methods that take fields it always comes after the last put.
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }


    /**
     * 提交用户专业
     *
     * @param categoryId 大类
     * @param subcateIds 小类
     */
    public static void submitCategory(String categoryId, String subcateIds, HttpListener listener) {

        // Both ids are sent as given. subcateIds is a single string, so any list of minor
        // categories must already be joined by the caller in the form the server expects.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.MY_SUBMIT_CATEGORY);
        params.put("major_category_id", categoryId);
        params.put("minor_category_ids", subcateIds);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取用户专业
     */
    public static void getUserCategoryList(HttpListener listener) {
        // Plain unsigned GET with no fields, the read-side counterpart of submitCategory.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.MY_CATEGORY_LIST);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }


    /**
     * 同步章节或知识点的刷题数据
     *
     * @param id 章节或知识点的id
     */
    public static void syncKnowledgeItem(int id, HttpListener listener) {
        // Signed GET; the request carries only the one id, which may name either a chapter or a
        // knowledge point.
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.QUESTION_KNOWLEDGE_ITEM_SYNC);
        // The int id is converted to text, e.g. 12 becomes "12"; zero or negative ids are sent
        // as-is without checks.
        params.put("id", String.valueOf(id));
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Signed GET with two int filters, each turned into its decimal string before being put.
     */
    public static void getMaterialList(int mode, int source, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.QUESTION_MATERIAL_LIST);
        params.put("mode", String.valueOf(mode));
        params.put("source", String.valueOf(source));
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * Signed POST; mode, material id and source are all ints converted with String.valueOf, and
     * configSignature() follows the last of these puts.
     */
    public static void createMaterialPractice(int mode, int materialId, int source, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.QUESTION_MATERIAL_PRACTICE);
        params.put("mode", String.valueOf(mode));
        params.put("material_id", String.valueOf(materialId));
        params.put("source", String.valueOf(source));
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }


    /**
     * Signed POST that carries only the practice id of the practice to redo.
     */
    public static void redoPaper(int practiceId, HttpListener listener) {
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlContainer.QUESTION_PRACETICE_REDO);
        params.put("practice_id", String.valueOf(practiceId));
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取首页数据
     *
     * @param minorCategoryId 小类Id
     */
    public static void getHomepageData(String minorCategoryId, HttpListener listener) {
        // Unsigned GET keyed only by the minor category; a null id is put as given.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("minor_category_id", minorCategoryId);
        params.setUrl(UrlContainer.QUESTION_HOMEPAGE);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取知识点数据
     *
     * @param minorCategoryId 小类Id
     */
    public static void getKnowledgeData(String minorCategoryId, HttpListener listener) {
        // Same single field as getHomepageData, sent to the knowledge-point endpoint instead.
        RequestParams params = new RequestParams();
        params.put("minor_category_id", minorCategoryId);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.QUESTION_KNOWLEDGE_ZKT);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取章节列表
     */
    public static void getChapterList(String minorCategoryId, HttpListener listener) {
        // Unsigned GET for the chapter list of one minor category.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("minor_category_id", minorCategoryId);
        params.setUrl(UrlContainer.CHAPTER_LIST);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取题目列表
     *
     * @param type              刷题模式
     * @param only_new          是否只获取新题目
     * @param minor_category_id 小类Id
     * @param amount            题目数量
     * @param chapter_id        章节id
     * @param section_id        如果传的是 "-1"，就改为传 chapter_id，否则传 section_id
     */
    public static void getQuestionTopic(String type, String only_new, String minor_category_id, String amount, String chapter_id, String section_id, HttpListener listener) {
        // All arguments are already strings and are put unchanged, so the caller must format type,
        // only_new and amount as the server expects.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("type", type);
        params.put("only_new", only_new);
        params.put("minor_category_id", minor_category_id);
        params.put("amount", amount);
        // A section_id of "-1" means no section: only chapter_id is sent and section_id is
        // omitted. For example, ("5", "-1") sends chapter_id=5, while ("5", "8") sends
        // section_id=8 and drops the chapter id entirely. A null section_id fails the equals test
        // and is sent as section_id.
        if ("-1".equals(section_id)) {
            params.put("chapter_id", chapter_id);
        } else {
            params.put("section_id", section_id);
        }
        params.setUrl(UrlContainer.QUESTION_TOPIC_LIST);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }


    /**
     * 生成章节或知识点练习
     *
     * @param type              刷题模式
     * @param only_new          是否只刷新题
     * @param minor_category_id 小类Id
     * @param amount            刷题数量
     * @param chapter_id        章节id
     * @param section_id        如果传的是 "-1"，就改为传 chapter_id，否则传 section_id
     */
    public static void createPracticeForChapter(String type, String only_new, String minor_category_id, String amount, String chapter_id, String section_id, HttpListener listener) {
        // Same field set and "-1" section rule as getQuestionTopic, but sent as a POST to create a
        // practice rather than to read topics.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("type", type);
        params.put("only_new", only_new);
        params.put("minor_category_id", minor_category_id);
        params.put("amount", amount);
        // Exactly one of chapter_id or section_id is sent; keep this branch identical to the other
        // two methods that use the same sentinel.
        if ("-1".equals(section_id)) {
            params.put("chapter_id", chapter_id);
        } else {
            params.put("section_id", section_id);
        }
        params.setUrl(UrlContainer.QUESTION_PRACTICE_CREATE_FOR_CHAPTER_OR_SECTION);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * @param minor_category_id 小类
     * @param chapter_id        章节id
     * @param section_id        子章节id(如果值为-1就改为传章节的id)
     * @param topic_list        用户的题目答案(json)
     */
    public static void submitQuestionList(String minor_category_id, String chapter_id, String section_id, String topic_list, HttpListener listener) {
        // Posts the user's answers as one JSON string in topic_list alongside the minor category.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("minor_category_id", minor_category_id);
        params.put("topic_list", topic_list);
        // Applies the same "-1" rule, so a chapter-level submission sends chapter_id and a
        // section-level one sends section_id, never both.
        if ("-1".equals(section_id)) {
            params.put("chapter_id", chapter_id);
        } else {
            params.put("section_id", section_id);
        }
        // Shares PRACTICE_SUBMIT with submitPaperQuestionList; the two differ only in fields,
        // chapter/section here versus paper_id and answer_time there.
        params.setUrl(UrlContainer.PRACTICE_SUBMIT);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取试卷列表
     *
     * @param minor_category_id 小类
     * @param tag               试卷类型
     */
    public static void getPaperList(String minor_category_id, int tag, HttpListener listener) {
        // The int tag selects the paper type and is sent as its decimal string.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("minor_category_id", minor_category_id);
        params.put("tag", String.valueOf(tag));
        params.setUrl(UrlContainer.PAPER_LIST);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取试卷大类列表
     */
    public static void getPaperCourseList(String major_category_id, HttpListener listener) {
        // Filters by major rather than minor category, unlike the other list calls in this class.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("major_category_id", major_category_id);
        params.setUrl(UrlContainer.PAPER_COURSE_LIST);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取我的购买的试卷，minor_category_id 为 -1 时不按小类筛选
     */
    public static void getQuestionMyBuy(int minor_category_id, HttpListener listener) {
        // Unsigned GET whose only field is optional.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.QUESTION_MY_BUY);
        // The value -1 means no category filter, so the field is left out; any other value,
        // including 0, is sent, e.g. 0 becomes minor_category_id=0.
        if (minor_category_id != -1) {
            params.put("minor_category_id", String.valueOf(minor_category_id));
        }
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取试卷详情
     */
    public static void getPaperDetail(String paper_id, HttpListener listener) {
        // Unsigned GET for one paper, keyed by its id string.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("paper_id", paper_id);
        params.setUrl(UrlContainer.PAPER_DETAIL);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 生成试卷练习
     *
     * @param paper_id 试卷Id
     * @param mode     刷题模式
     */
    public static void createPracticeForPaper(String paper_id, int mode, HttpListener listener) {
        // POST that creates a paper practice; the int mode is sent as text, e.g. 2 becomes "2".
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("paper_id", paper_id);
        params.put("mode", String.valueOf(mode));
        params.setUrl(UrlContainer.QUESTION_PRACTICE_CREATE_FOR_PAPER);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }


    /**
     * 同步单题答案
     */
    public static void syncPractice(int practice_id, int topic_id, String answer, int answer_time, HttpListener listener) {
        // POST for a single answered topic; both ids and answer_time are ints converted to text,
        // and answer is sent unchanged.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("practice_id", String.valueOf(practice_id));
        params.put("topic_id", String.valueOf(topic_id));
        params.put("answer", answer);
        params.put("answer_time", String.valueOf(answer_time));
        params.setUrl(UrlContainer.QUESTION_PRACTICE_SYNC);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 全页同步
     *
     * @param practice_id       试卷Id
     * @param answer_time       答题时间
     * @param json              答案列表
     * @param position          当前看到第几道题目
     * @param position_topic_id 当前看到的题目的id
     */
    public static void fullSyncPractice(String practice_id, int answer_time, String json, int position, int position_topic_id, HttpListener listener) {
        // Saves the whole answer list plus the reading position, so the practice can be resumed at
        // position and position_topic_id. practice_id is a String here but an int in
        // fullSubmitPractice, so callers convert differently.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("practice_id", practice_id);
        params.put("answer_time", String.valueOf(answer_time));
        params.put("topic_list", json);
        params.put("position", String.valueOf(position));
        params.put("position_topic_id", String.valueOf(position_topic_id));
        params.setUrl(UrlContainer.QUESTION_PRACTICE_FULL_SYNC);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 全页交卷
     *
     * @param practice_id       试卷Id
     * @param answer_time       答题时间
     * @param json              答案列表
     */
    public static void fullSubmitPractice(int practice_id, int answer_time, String json, HttpListener listener) {
        // Final submission of the whole page; same fields as fullSyncPractice except that no
        // position is sent.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("practice_id", String.valueOf(practice_id));
        params.put("answer_time", String.valueOf(answer_time));
        params.put("topic_list", json);
        params.setUrl(UrlContainer.QUESTION_PRACTICE_FULL_SUBMIT);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 交卷
     *
     * @param minor_category_id 小类Id
     * @param paper_id          试卷ID
     * @param topic_list        题目答案列表
     * @param answer_time       答题使用的时间
     */
    public static void submitPaperQuestionList(String minor_category_id, String paper_id, String topic_list, String answer_time, HttpListener listener) {
        // Every field, including answer_time, is already a string and is put unchanged.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("minor_category_id", minor_category_id);
        params.put("paper_id", paper_id);
        params.put("topic_list", topic_list);
        params.put("answer_time", answer_time);
        // Posts to the same endpoint as submitQuestionList, identifying a paper by paper_id
        // instead of a chapter or section.
        params.setUrl(UrlContainer.PRACTICE_SUBMIT);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取错题选项
     */
    public static void getWrongSetOption(HttpListener listener) {
        // Unsigned GET with no fields for the wrong-question filter options.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.WRONG_OPTION);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取错题列表
     */
    public static void getWrongList(String minor_category_id, String year, HttpListener listener) {
        // Unsigned GET filtered by minor category and year, both sent as strings.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("minor_category_id", minor_category_id);
        params.put("year", year);
        params.setUrl(UrlContainer.WRONG_ITEMS);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取错题详情
     */
    public static void getWrongDetail(String minor_category_id, String year, String chapter_id, HttpListener listener) {
        // Adds chapter_id to the getWrongList filters to narrow the result to one chapter.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("minor_category_id", minor_category_id);
        params.put("year", year);
        params.put("chapter_id", chapter_id);
        params.setUrl(UrlContainer.WRONG_DETAIL);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 删除错题
     */
    public static void deleteWrongQuestion(String topic_ids, HttpListener listener) {
        // POST carrying a single topic_ids string; several ids must already be joined by the
        // caller.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.put("topic_ids", topic_ids);
        params.setUrl(UrlContainer.WRONG_DELETE);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取错题列表
     */
    public static void getWrongSetList(String minorCategoryId, int source, HttpListener listener) {
        // Signed counterpart of the wrong-question list that uses a separate URL and filters by
        // source instead of year.
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.QUESTION_WRONG_LIST);
        params.put("minor_category_id", minorCategoryId);
        params.put("source", String.valueOf(source));
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取错题详情
     *
     * @param practiceIds 练习Id列表
     * @param topicIds    错题题目Id列表
     */
    public static void getWrongSetDetail(String practiceIds, String topicIds, HttpListener listener) {
        // Signed GET that sends two id strings, practice ids and topic ids, as given by the
        // caller.
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.QUESTION_WRONG_DETAIL);
        params.put("practice_ids", practiceIds);
        params.put("topic_ids", topicIds);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 错题保存
     *
     * @param id     错题Id
     * @param answer 用户答案
     */
    public static void syncWrongQuestion(int id, String answer, HttpListener listener) {
        // Sends the save as a signed GET, with the id under the key wrong_id and the answer text
        // unchanged.
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.QUESTION_WRONG_SYNC);
        params.put("wrong_id", String.valueOf(id));
        params.put("answer", answer);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取收藏题目列表
     */
    public static void getFavoriteList(String minorCategoryId, int source, HttpListener listener) {
        // Signed GET for favourites; same fields as getWrongSetList with a different URL.
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.QUESTION_FAVORITE_LIST);
        params.put("minor_category_id", minorCategoryId);
        params.put("source", String.valueOf(source));
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 获取收藏题目详情
     *
     * @param ids 练习Id列表
     */
    public static void getFavoriteDetail(String ids, HttpListener listener) {
        // The ids argument is sent under the key practice_ids.
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.QUESTION_FAVORITE_DETAIL);
        params.put("practice_ids", ids);
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 收藏题目
     *
     * @param practice_id 试卷ID
     * @param topic_id    题目ID
     */
    public static void addFavorite(int practice_id, int topic_id, HttpListener listener) {
        // Signed GET that marks one topic within one practice as a favourite.
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.QUESTION_FAVORITE_ADD);
        params.put("practice_id", String.valueOf(practice_id));
        params.put("topic_id", String.valueOf(topic_id));
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 取消收藏
     *
     * @param practice_id 试卷ID
     * @param topic_id    题目ID
     */
    public static void cancelFavorite(int practice_id, int topic_id, HttpListener listener) {
        // Identical fields to addFavorite; only the URL differs, so the same pair of ids undoes
        // the favourite.
        MyRequestParams params = new MyRequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlContainer.QUESTION_FAVORITE_CANCEL);
        params.put("practice_id", String.valueOf(practice_id));
        params.put("topic_id", String.valueOf(topic_id));
        params.configSignature();
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }


    /**
     * 获取练习列表
     *
     * @param minor_category_id 小类ID
     * @param source            来源
     * @param page              分页
     */
    public static void getPracticeList(String minor_category_id, int source, String page, HttpListener listener) {
        // Unsigned GET for a page of practice history filtered by minor category and source.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("minor_category_id", minor_category_id);
        params.put("source", String.valueOf(source));
        // page is already a String, so String.valueOf returns it unchanged, except that a null
        // page becomes the text "null".
        params.put("page", String.valueOf(page));
        params.setUrl(UrlContainer.PRACTICE_LIST);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }


    /**
     * 获取练习详情
     *
     * @param practice_id 试卷Id
     */
    public static void getPracticeDetail(String practice_id, HttpListener listener) {
        // Unsigned GET for one practice's details, keyed by its id string.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("practice_id", practice_id);
        params.setUrl(UrlContainer.PRACTICE_DETAIL);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 兑换码兑换试卷
     *
     * @param code 兑换码
     */
    public static void activatePaper(String code, HttpListener listener) {
        // Sends the redemption code as a field of an unsigned GET.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("code", code);
        params.setUrl(UrlContainer.QUESTION_PAPER_ACTIVATE);
        ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
