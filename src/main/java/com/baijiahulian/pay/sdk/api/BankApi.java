/*
 * Wraps the bank-card calls: checking a card number, paying with a new card in two steps, listing
 * supported banks and fetching one card's details. Each method fills an IHttpParams with
 * snake_case fields and passes the Constants URL, the response model class and the caller's
 * listener straight to ApiUtils.doRequest. Parsing and delivery of the callbacks are left to
 * ApiUtils. bindBankPay takes a token and a thirdType, which line up with the token and third_type
 * fields of the OneOffVerifyResultModel that bindBankCard's request is parsed into. It also
 * resends the same card fields together with an SMS code.
 */
package com.baijiahulian.pay.sdk.api;

import android.content.Context;

import com.baijiahulian.pay.sdk.api.model.BindCardPayResultModel;
import com.baijiahulian.pay.sdk.api.model.CardInfoModel;
import com.baijiahulian.pay.sdk.api.model.CheckBankResultModel;
import com.baijiahulian.pay.sdk.api.model.ItemBankInfo;
import com.baijiahulian.pay.sdk.api.model.OneOffVerifyResultModel;
import com.baijiahulian.pay.sdk.api.model.SupportBankListModel;
import com.baijiahulian.pay.sdk.api.utils.ApiUtils;
import com.baijiahulian.pay.sdk.api.utils.IHttpParams;
import com.baijiahulian.pay.sdk.api.utils.IHttpResponse;

/**
 * Function:银行相关接口
 */
public class BankApi {

    /**
     * 检测银行卡卡号
     *
     * @param context
     * @param bankNum
     * @param requestCode
     * @param listener
     */
    public static void checkBankCardNo(Context context, String bankNum, int requestCode, IHttpResponse<CheckBankResultModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        // The number is sent exactly as passed in. Nothing here checks its length or digits first.
        params.put("bank_num", bankNum);

        CheckBankResultModel m = new CheckBankResultModel();
        m.code = 0;
        m.data = new ItemBankInfo();
        m.data.code = "ICBC";
        m.data.name = "工商银行";
        m.data.icon_url = "http://img3.imgtn.bdimg.com/it/u=1871795118,809237097&fm=21&gp=0.jpg";
        m.data.pay_day = 50000;
        m.data.pay_each = 5000;
        m.data.pay_fast = false;
        m.data.pay_info = "每次限额5000，每天限额50000";

        m.data = null;
        ApiUtils.doRequest(context, Constants.API_CHECK_BANK_NO, params, requestCode, CheckBankResultModel.class, listener);
    }

    /**
     * 绑定新卡支付
     *
     * @param context
     * @param orderId
     * @param realName
     * @param papersNum
     * @param phoneNum
     * @param cardType
     * @param bankCode
     * @param cardNo
     * @param moneyNum
     * @param cvv
     * @param expire
     * @param requestCode
     * @param listener
     */
    public static void bindBankCard(Context context, long orderId, String realName, String papersNum, String phoneNum,
                                    String cardType, String bankCode, String cardNo, float moneyNum, String cvv,
                                    String expire, int requestCode, IHttpResponse<OneOffVerifyResultModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        // The parameter names and the keys they are sent under differ: realName goes as
        // owner_name, papersNum as owner_id, phoneNum as owner_mobile, bankCode as card_name and
        // cardNo as card_num. Keep this mapping in step with bindBankPay, which sends the same
        // keys.
        params.put("purchase_id", orderId);
        params.put("owner_name", realName);
        params.put("owner_id", papersNum);
        params.put("owner_mobile", phoneNum);
        params.put("card_type", cardType);
        params.put("card_name", bankCode);
        params.put("card_num", cardNo);
        // The amount is put in as the float moneyNum, and orderId as a long. How each one is
        // turned into text is left to the IHttpParams put overloads.
        params.put("money", moneyNum);
        params.put("cvv", cvv);
        // expire is sent under the key exp. This is the last field of the verify step; the SMS
        // code only enters in bindBankPay.
        params.put("exp", expire);

        OneOffVerifyResultModel m = new OneOffVerifyResultModel();
        m.code = 0;
        m.data = new OneOffVerifyResultModel.Data();
        m.data.third_type = 12;
        m.data.token = "aaaaa";

        // This request goes to API_BIND_BANK_CARD (pay/bankPayVerify). The paying step goes to a
        // different URL.
        ApiUtils.doRequest(context, Constants.API_BIND_BANK_CARD, params, requestCode, OneOffVerifyResultModel.class, listener);
    }

    /**
     * 绑定新卡支付2
     *
     * @param context
     * @param orderId
     * @param realName
     * @param papersNum
     * @param phoneNum
     * @param cardType
     * @param bankCode
     * @param cardNo
     * @param moneyNum
     * @param cvv
     * @param expire
     * @param authCode
     * @param token
     * @param thirdType
     * @param requestCode
     * @param listener
     */
    public static void bindBankPay(Context context, long orderId, String realName, String papersNum, String phoneNum,
                                   String cardType, String bankCode, String cardNo, float moneyNum, String cvv,
                                   String expire, String authCode, String token, int thirdType, int requestCode, IHttpResponse<BindCardPayResultModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        // The first ten keys and their sources are the same as in bindBankCard. The server
        // therefore gets the same card on both steps only when the caller passes the same values
        // again.
        params.put("purchase_id", orderId);
        params.put("owner_name", realName);
        params.put("owner_id", papersNum);
        params.put("owner_mobile", phoneNum);
        params.put("card_type", cardType);
        params.put("card_name", bankCode);
        params.put("card_num", cardNo);
        params.put("money", moneyNum);
        params.put("cvv", cvv);
        params.put("exp", expire);
        // authCode is sent as sms_code. token and thirdType are sent unchanged, so pass the values
        // the verify step handed back.
        params.put("sms_code", authCode);
        params.put("token", token);
        params.put("third_type", thirdType);

        BindCardPayResultModel m = new BindCardPayResultModel();
        m.code = 0;
        m.data = new BindCardPayResultModel.Data();
        m.data.pay_flag = 0;
        // The payment itself goes to API_BANK_PAY (pay/bankPay), and the reply is parsed as
        // BindCardPayResultModel.
        ApiUtils.doRequest(context, Constants.API_BANK_PAY, params, requestCode, BindCardPayResultModel.class, listener);
    }

    /**
     * 获取支持的银行列表
     *
     * @param context
     * @param requestCode
     * @param listener
     */
    public static void getAllBankList(Context context, int requestCode, IHttpResponse<SupportBankListModel> listener) {
        // The list request adds no fields, so only the base parameters from createHttpParams are
        // sent.
        IHttpParams params = ApiUtils.createHttpParams();

        SupportBankListModel m = new SupportBankListModel();
        m.code = 0;
        m.data = new SupportBankListModel.Data();
        m.data.credit = new ItemBankInfo[3];
        m.data.credit[0] = new ItemBankInfo();
        m.data.credit[0].card_type = "C";
        m.data.credit[0].cardNo = "12321242343244";
        m.data.credit[0].name = "招商银行";
        m.data.credit[0].icon_url = "http://sjz.dai36524.com/uploadfile/2014/0324/20140324083737750.jpg";
        m.data.credit[0].pay_info = "每次限额2000，每天限额5000";
        m.data.credit[1] = new ItemBankInfo();
        m.data.credit[1].card_type = "C";
        m.data.credit[1].cardNo = "45644885678";
        m.data.credit[1].name = "工商银行";
        m.data.credit[1].icon_url = "http://img3.imgtn.bdimg.com/it/u=1871795118,809237097&fm=21&gp=0.jpg";
        m.data.credit[1].pay_info = "每次限额2000，每天限额5000";
        m.data.credit[2] = new ItemBankInfo();
        m.data.credit[2].card_type = "C";
        m.data.credit[2].cardNo = "8898989898989";
        m.data.credit[2].name = "建设银行";
        m.data.credit[2].icon_url = "http://img0.imgtn.bdimg.com/it/u=96442736,3590983864&fm=21&gp=0.jpg";
        m.data.credit[2].pay_info = "每次限额2000，每天限额5000";


        m.data.deposit = new ItemBankInfo[3];
        m.data.deposit[0] = new ItemBankInfo();
        m.data.deposit[0].card_type = "D";
        m.data.deposit[0].cardNo = "12321242343244";
        m.data.deposit[0].name = "招商银行";
        m.data.deposit[0].icon_url = "http://sjz.dai36524.com/uploadfile/2014/0324/20140324083737750.jpg";
        m.data.deposit[0].pay_info = "每次限额2000，每天限额5000";
        m.data.deposit[1] = new ItemBankInfo();
        m.data.deposit[1].card_type = "D";
        m.data.deposit[1].cardNo = "45644885678";
        m.data.deposit[1].name = "工商银行";
        m.data.deposit[1].icon_url = "http://img3.imgtn.bdimg.com/it/u=1871795118,809237097&fm=21&gp=0.jpg";
        m.data.deposit[1].pay_info = "每次限额2000，每天限额5000";
        m.data.deposit[2] = new ItemBankInfo();
        m.data.deposit[2].card_type = "D";
        m.data.deposit[2].cardNo = "8898989898989";
        m.data.deposit[2].name = "建设银行";
        m.data.deposit[2].icon_url = "http://img0.imgtn.bdimg.com/it/u=96442736,3590983864&fm=21&gp=0.jpg";
        m.data.deposit[2].pay_info = "每次限额2000，每天限额5000";

        // The reply is parsed as SupportBankListModel, and its contents reach the listener as
        // ApiUtils delivers them.
        ApiUtils.doRequest(context, Constants.API_ALL_BANK_LIST, params, requestCode, SupportBankListModel.class, listener);
    }

    /**
     * Sends a single field, card_id, to API_GET_CARD_INFO and parses the reply as CardInfoModel.
     */
    public static void getCardInfo(Context context, String cardId, int requestCode, IHttpResponse<CardInfoModel> listener) {
        IHttpParams params = ApiUtils.createHttpParams();
        params.put("card_id", cardId);
        ApiUtils.doRequest(context, Constants.API_GET_CARD_INFO, params, requestCode, CardInfoModel.class, listener);
    }


}
