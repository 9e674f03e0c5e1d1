/*
 * Keeps the session state for a login and payment module in static fields: the signed-in user, a
 * cached product list, the pending pay listener and app metadata. init must run first; it
 * configures SocialGo with WeChat credentials and the WeChat and Alipay platforms, opens
 * SharedPreferences and restores the saved user, and any method touching preferences before that
 * throws NullPointerException. Each network method enqueues a call on ServiceController's login
 * service and turns the reply into a listener callback, passing the server message or the
 * throwable's message, or "" when that is null. User changes all go through setUserData, which
 * updates memory, saves JSON and notifies watchers on the main thread. A purchase needs
 * getProductList to fill the cache first; pay then checks the product against it and places an
 * order before handing off to PayHelper.
 */
package com.cyvonor.pay_center;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvovan.socialgo.alipay.AliPlatform;
import com.syvovan.socialgo.core.SocialGo;
import com.syvovan.socialgo.core.SocialGoConfig;
import com.syvovan.socialgo.core.model.PayInfo;
import com.syvovan.socialgo.wechat.WxPlatform;
import com.cyvonor.pay_center.adapter.OkHttpRequestAdapter;
import com.cyvonor.pay_center.model.FeedbackBody;
import com.cyvonor.pay_center.model.LoginSmsBody;
import com.cyvonor.pay_center.model.OrderInfo;
import com.cyvonor.pay_center.model.ProductData;
import com.cyvonor.pay_center.model.ResponseData;
import com.cyvonor.pay_center.model.ResponseDataKt;
import com.cyvonor.pay_center.model.ResponseEmpty;
import com.cyvonor.pay_center.model.ResponseEmptyKt;
import com.cyvonor.pay_center.model.UserInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UserController {

	/**
	 * The user is saved as JSON under USER_KEY in this preference file, and an empty string there
	 * means no user.
	 */
	private static final String SP_NAME = "user";
	private static final String USER_KEY = "user_key";

	public interface PayResultListener {
		void onSuccess();

		void onCancel();
	}

	public interface LoginBySmsListener {
		void onSuccess(UserInfo userData);

		void onFailure(String error);
	}

	public interface ResponseEmptyListener {
		void onSuccess();

		void onFailure(String error);
	}

	public interface ProductListListener {
		void onChange(ArrayList<ProductData> productData);

		void onFailure(String error);
	}

	public interface UserWatcher {
		void onChange(UserInfo userData);
	}


	/**
	 * Current user, null when signed out or nothing was saved; it changes only in init and
	 * setUserData.
	 */
	static UserInfo userInfoEntity;

	/**
	 * Soft references let registered watchers be collected. Entries are never removed, and cleared
	 * ones are skipped when notifying.
	 */
	private static ArrayList<SoftReference<UserWatcher>> userWatcherList = new ArrayList<>();

	/**
	 * Holds the listener of the latest pay call; order callbacks read it when they run, so they
	 * report to whichever listener was stored last.
	 */
	static PayResultListener payResultListener;

	/**
	 * Filled by getProductList; pay accepts only products this list contains by equals.
	 */
	static final ArrayList<ProductData> productList = new ArrayList<>();

	public static final UserController INSTANCE = new UserController();
	private static final Gson gson = new Gson();


	private static SharedPreferences sharePreferences;

	public final String getAppId() {
		return appId;
	}

	public final String getChannel() {
		return channel;
	}

	public final String getPackageName() {
		return packageName;
	}

	/**
	 * A non-empty cache is returned at once, with no request. After a server error, onFailure is
	 * followed by onChange with the current, possibly empty, cache, while a network failure calls
	 * only onFailure. A successful reply with an empty or null list leaves the cache unchanged.
	 */
	public final void getProductList(@NotNull Activity activity, @NotNull ProductListListener cardsListListener) {
		if (!productList.isEmpty()) {
			cardsListListener.onChange(productList);
			return;
		}
		ServiceController.INSTANCE.getLoginService().productList()
				.enqueue(new Callback<ResponseData<ArrayList<ProductData>>>() {

					@Override
					public void onResponse(@NotNull Call<ResponseData<ArrayList<ProductData>>> call, @NotNull Response<ResponseData<ArrayList<ProductData>>> response) {
						ResponseData<ArrayList<ProductData>> body = response.body();
						if (body!= null && ResponseDataKt.isSuccess(body)) {
							ArrayList<ProductData> data = body.getData();
							if (data != null && !data.isEmpty()) {
								productList.clear();
								productList.addAll(data);
							}
						} else {
							cardsListListener.onFailure(body == null || body.getMsg() == null ? "" : body.getMsg());
						}
						// Runs after both branches, so callers also get the list when the server
						// reports an error.
						cardsListListener.onChange(productList);
					}

					@Override
					public void onFailure(@NotNull Call<ResponseData<ArrayList<ProductData>>> call, @NotNull Throwable t) {
						cardsListListener.onFailure(t.getMessage() == null ? "" : t.getMessage());
					}
				});
	}

	public final String getUrl() {
		return url;
	}


	public final UserInfo getUserData() {
		return userInfoEntity;
	}

	public final String getVersionCode() {
		return versionCode;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final UserController init(@NotNull Context context, @NotNull
	String wxAppId, @NotNull String wxSecretKey, @NotNull String wxApiKey,
							   @NotNull String wxPartnerId) {
		SocialGoConfig config = SocialGoConfig.Companion.create(context);
		config.wechat(wxAppId, wxSecretKey, wxApiKey, wxPartnerId);
		SocialGo socialGo = SocialGo.INSTANCE.init(config);
		socialGo.registerWxPlatform(new WxPlatform.Creator());
		socialGo.registerAliPlatform(new AliPlatform.Creator());
		/*
		 set the json converter and the request adapter;
         */
		socialGo.setJsonAdapter(new GsonConverter())
				.setRequestAdapter(new OkHttpRequestAdapter());
		// Must come before getSPUserData, which reads from these preferences.
		sharePreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		userInfoEntity = getSPUserData();
		return this;
	}

	/**
	 * On success the user is saved through setUserData before onSuccess. Watchers are notified
	 * through a message posted to the main looper, so they can see the user only after onSuccess
	 * returns.
	 */
	public final void loginBySms(@NotNull Activity activity, @NotNull LoginSmsBody loginSmsBody, @NotNull LoginBySmsListener loginBySmsListener) {
		ServiceController.INSTANCE.getLoginService().loginBySMS(loginSmsBody)
				.enqueue(new Callback<ResponseData<UserInfo>>() {

					@Override
					public void onResponse(@NotNull Call<ResponseData<UserInfo>> call, @NotNull Response<ResponseData<UserInfo>> response) {
						ResponseData<UserInfo> body = response.body();
						if (body != null && ResponseDataKt.isSuccess(body)) {
							// A success response with no user is a failure, and the current user
							// stays.
							UserInfo data = body.getData();
							if (data == null) {
								loginBySmsListener.onFailure(body.getMsg() == null ? "" : body.getMsg());
								return;
							}
							setUserData(data);
							loginBySmsListener.onSuccess(data);
						} else {
							loginBySmsListener.onFailure(body == null || body.getMsg() == null ? "" : body.getMsg());
						}
					}

					@Override
					public void onFailure(@NotNull Call<ResponseData<UserInfo>> call, @NotNull Throwable t) {
						if (t.getMessage() == null) {
							loginBySmsListener.onFailure("");
						} else {
							loginBySmsListener.onFailure(t.getMessage());
						}
					}
				});
	}

	/**
	 * Only reports the server result; the stored user is left as it is, and clearing it takes
	 * setUserData(null).
	 */
	public final void logout(@NotNull Activity activity, @NotNull ResponseEmptyListener responseEmptyListener) {
		ServiceController.INSTANCE.getLoginService().logout()
				.enqueue(new Callback<ResponseEmpty>() {

					@Override
					public void onResponse(@NotNull Call<ResponseEmpty> call, @NotNull Response<ResponseEmpty> response) {
						ResponseEmpty body = response.body();
						if (body!= null && ResponseEmptyKt.isSuccess(body)) {
							responseEmptyListener.onSuccess();
						} else {
							responseEmptyListener.onFailure(body == null || body.getMsg() == null ? "" : body.getMsg());
						}
					}

					@Override
					public void onFailure(@NotNull Call<ResponseEmpty> call, @NotNull Throwable t) {
						responseEmptyListener.onFailure(t.getMessage() == null ? "" : t.getMessage());
					}
				});
	}

	/**
	 * @param activity      activity
	 * @param cardEntity    卡详情
	 * @param payMethod     支付类型
	 * @param payResultListener 支付监听
	 */
	public final void pay(@NotNull Activity activity, @NotNull ProductData cardEntity, int payMethod, @NotNull PayResultListener payResultListener) {
		// Stored before the cache check so that the later order callbacks can reach this listener.
		this.payResultListener = payResultListener;
		// If the cache was never filled, every pay ends in onCancel without a request.
		boolean contains = productList.contains(cardEntity);
		if (!contains) {
			payResultListener.onCancel();
			return;
		}
		// The order takes the product's sn, id, name, discount price and cnt together with the
		// chosen pay method.
		OrderInfo orderInfo = new OrderInfo(cardEntity.getSn(), cardEntity.getId(), cardEntity.getName(),
				payMethod, cardEntity.getDiscountPrice(), cardEntity.getCnt());
		order(activity, orderInfo);
	}

	/**
	 * Same reply handling as logout, with no change to local state.
	 */
	public final void sendSms(@NotNull Activity activity, @NotNull LoginSmsBody loginSmsBody, @NotNull ResponseEmptyListener sendSmsListener) {
		ServiceController.INSTANCE.getLoginService().sendSMS(loginSmsBody)
				.enqueue(new Callback<ResponseEmpty>() {

					@Override
					public void onResponse(@NotNull Call<ResponseEmpty> call, @NotNull Response<ResponseEmpty> response) {
						ResponseEmpty body = response.body();
						if (body!= null && ResponseEmptyKt.isSuccess(body)) {
							sendSmsListener.onSuccess();
						} else {
							sendSmsListener.onFailure(body == null || body.getMsg() == null ? "" : body.getMsg());
						}
					}

					@Override
					public void onFailure(@NotNull Call<ResponseEmpty> call, @NotNull Throwable t) {
						sendSmsListener.onFailure(t.getMessage() == null ? "" : t.getMessage());
					}
				});
	}

	/**
	 * The fields are static, so these values hold for the whole process, and calling this again
	 * replaces all five.
	 */
	public final void setBaseAppInfo(@NotNull String appId, @NotNull String channel, @NotNull String packageName, @NotNull String versionName, @NotNull String versionCode) {
		this.appId = appId;
		this.channel = channel;
		this.packageName = packageName;
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	public final void setUrl(@NotNull String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// A trailing slash is added when missing: "api/v1" becomes "api/v1/". A null or empty url
		// is ignored and the previous one stays.
		this.url = url.endsWith("/") ? url : url + "/";
	}

	/**
	 * Passing null signs out locally: the saved entry becomes "" and watchers receive null.
	 */
	public final void setUserData(@Nullable UserInfo userData) {
		userInfoEntity = userData;
		setSPUserData(userData);
		// Posting to the main looper makes watchers always run on the main thread, whatever thread
		// calls this.
		new Handler(Looper.getMainLooper()).post(() -> notifyWatchers(userData));
	}


	public final void setUserWatcher(@NotNull UserWatcher watcher) {
		// Nothing checks for duplicates, so a watcher added twice is called twice per change.
		userWatcherList.add(new SoftReference<>(watcher));
	}

	/**
	 * Same reply handling as logout; the stored user is not cleared here.
	 */
	public final void userCancel(@NotNull Activity activity, @NotNull ResponseEmptyListener responseEmptyListener) {
		ServiceController.INSTANCE.getLoginService().userCancel()
				.enqueue(new Callback<ResponseEmpty>() {

					@Override
					public void onResponse(@NotNull Call<ResponseEmpty> call, @NotNull Response<ResponseEmpty> response) {
						ResponseEmpty body = response.body();
						if (body!= null && ResponseEmptyKt.isSuccess(body)) {
							responseEmptyListener.onSuccess();
						} else {
							responseEmptyListener.onFailure(body == null || body.getMsg() == null ? "" : body.getMsg());
						}
					}

					@Override
					public void onFailure(@NotNull Call<ResponseEmpty> call, @NotNull Throwable t) {
						responseEmptyListener.onFailure(t.getMessage() == null ? "" : t.getMessage());
					}
				});
	}

	/**
	 * The feedback body is sent as given, and the reply is handled like logout.
	 */
	public final void userFeedback(@NotNull Activity activity, @NotNull FeedbackBody feedbackBody, @NotNull ResponseEmptyListener responseEmptyListener) {
		ServiceController.INSTANCE.getLoginService().userFeedback(feedbackBody)
				.enqueue(new Callback<ResponseEmpty>() {

					@Override
					public void onResponse(@NotNull Call<ResponseEmpty> call, @NotNull Response<ResponseEmpty> response) {
						ResponseEmpty body = response.body();
						if (body!= null && ResponseEmptyKt.isSuccess(body)) {
							responseEmptyListener.onSuccess();
						} else {
							responseEmptyListener.onFailure(body == null || body.getMsg() == null ? "" : body.getMsg());
						}
					}

					@Override
					public void onFailure(@NotNull Call<ResponseEmpty> call, @NotNull Throwable t) {
						responseEmptyListener.onFailure(t.getMessage() == null ? "" : t.getMessage());
					}
				});
	}

	/**
	 * Refreshes the profile but keeps the current token: the fetched user gets the stored token,
	 * or "" when there is none. A success reply with no data calls setUserData(null), which clears
	 * the user while onSuccess is still reported.
	 */
	public final void userInfo(@NotNull Activity activity, @NotNull ResponseEmptyListener responseEmptyListener) {
		ServiceController.INSTANCE.getLoginService().userInfo()
				.enqueue(new Callback<ResponseData<UserInfo>>() {

					@Override
					public void onResponse(@NotNull Call<ResponseData<UserInfo>> call, @NotNull Response<ResponseData<UserInfo>> response) {
						ResponseData<UserInfo> body = response.body();
						if (body != null && ResponseDataKt.isSuccess(body)) {
							String token = userInfoEntity == null ? "" : userInfoEntity.getToken() == null ||
									userInfoEntity.getToken() == null ? "" : userInfoEntity.getToken();
							UserInfo data = body.getData();
							if (data != null) {
								data.setToken(token);
							}
							setUserData(data);
							responseEmptyListener.onSuccess();
						} else {
							responseEmptyListener.onFailure(body == null || body.getMsg() == null ? "" : body.getMsg());
						}
					}

					@Override
					public void onFailure(@NotNull Call<ResponseData<UserInfo>> call, @NotNull Throwable t) {
						responseEmptyListener.onFailure(t.getMessage() == null ? "" : t.getMessage());
					}
				});
	}

	/**
	 * Private, so INSTANCE is the only instance.
	 */
	private UserController() {
	}

	/**
	 * Both a missing key and the "" written on sign-out give null; anything else is parsed with
	 * Gson into a UserInfo.
	 */
	private UserInfo getSPUserData() {
		String userJson = sharePreferences.getString(USER_KEY, null);
		if (userJson == null || userJson.equals("")) {
			return null;
		} else {
			return gson.fromJson(userJson, UserInfo.class);
		}
	}

	/**
	 * On success, the server's PayInfo goes to PayHelper with a code chosen from the pay method: 1
	 * gives 66, and any other value gives 65. A failed request or a reply that is not successful
	 * ends in onCancel with no message.
	 */
	private void order(Activity activity, OrderInfo orderInfo) {
		ServiceController.INSTANCE.getLoginService().order(orderInfo)
				.enqueue(new Callback<ResponseData<PayInfo>>() {

					@Override
					public void onResponse(@NotNull Call<ResponseData<PayInfo>> call, @NotNull Response<ResponseData<PayInfo>> response) {
						ResponseData<PayInfo> body = response.body();
						if (body!= null && ResponseDataKt.isSuccess(body)) {
							PayHelper.INSTANCE.doPay(activity, orderInfo.getPayMethod() == 1 ? 66 : 65,
									body.getData(), payResultListener);
						} else {
							payResultListener.onCancel();
						}
					}

					@Override
					public void onFailure(@NotNull Call<ResponseData<PayInfo>> call, @NotNull Throwable t) {
						payResultListener.onCancel();
					}
				});
	}

	/**
	 * apply writes in the background, so a crash right after this can lose the change. Signing out
	 * stores "" instead of removing the key.
	 */
	private void setSPUserData(UserInfo userData) {
		SharedPreferences.Editor edit = sharePreferences.edit();
		if (userData == null) {
			edit.putString(USER_KEY, "");
		} else {
			edit.putString(USER_KEY, gson.toJson(userData));
		}
		edit.apply();
	}

	private static void notifyWatchers(UserInfo userData) {
		// only the watchers registered before notifying starts are called
		int size = userWatcherList.size();
		for (int i = 0; i < size; i++) {
			// get() gives null once the watcher has been collected.
			UserWatcher userWatcher = userWatcherList.get(i).get();
            if (userWatcher != null) {
				userWatcher.onChange(userData);
            }
        }
    }

	/**
	 * App metadata set by setBaseAppInfo and setUrl; each value stays null until set.
	 */
	private static String appId;
	private static String channel;
	private static String packageName;
	private static String versionName;
	private static String versionCode;
	private static String url;
}
