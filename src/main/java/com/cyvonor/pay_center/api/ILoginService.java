/*
 * Declares the login, user, feedback, ordering and product-list endpoints as Retrofit POSTs, each
 * returning a Call that the caller must execute or enqueue. Replies arrive as ResponseData with a
 * typed payload or as ResponseEmpty, and the matching isSuccess helpers check them.
 */
package com.cyvonor.pay_center.api;

import com.syvovan.socialgo.core.model.PayInfo;
import com.cyvonor.pay_center.model.FeedbackBody;
import com.cyvonor.pay_center.model.LoginSmsBody;
import com.cyvonor.pay_center.model.OrderInfo;
import com.cyvonor.pay_center.model.ProductData;
import com.cyvonor.pay_center.model.ResponseData;
import com.cyvonor.pay_center.model.ResponseEmpty;
import com.cyvonor.pay_center.model.UserInfo;

import androidx.annotation.Keep;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@Keep
public interface ILoginService {

    /**
     * 发送验证码
     */
    @POST("/send/sms")
    Call<ResponseEmpty> sendSMS(@Body LoginSmsBody body);

    /**
     * 短信登录
     */
    @POST("/login/sms")
    Call<ResponseData<UserInfo>> loginBySMS(@Body LoginSmsBody body);

    /**
     * 获取用户信息
     */
    @POST("/user/info")
    Call<ResponseData<UserInfo>> userInfo();

    /**
     * 用户反馈
     */
    @POST("/user/feedback")
    Call<ResponseEmpty>  userFeedback(@Body FeedbackBody body);

    /**
     * 下单
     * */
    @POST("/order")
    Call<ResponseData<PayInfo>> order(@Body OrderInfo orderInfo);

    /**
     * 注销
     * */
    @POST("/user/cancel")
    Call<ResponseEmpty> userCancel();

    /**
     * 退出
     * */
    @POST("/logout")
    Call<ResponseEmpty> logout();

    /**
     * 会员列表
     */
    @POST("/product/list")
    Call<ResponseData<ArrayList<ProductData>>> productList();

}
