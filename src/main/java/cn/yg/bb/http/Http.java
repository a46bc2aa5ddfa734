/*
 * Sends HTTP requests through xUtils and reduces each reply to a call on HttpResult: onSuccess
 * with the raw body text, or onFailed with a message. The get variant passes the body straight
 * through; both post variants serialize the given object to JSON with Gson, attach the saved login
 * token (one overload also adds xmethod and xservice headers), then sort the reply by its error
 * code, success flag and code. When the server reports the user as unauthorized,
 * AndroidUtils.needLogin is called instead of either HttpResult method. Every variant closes the
 * shared progress dialog when the request finishes.
 */
package cn.yg.bb.http;

import cn.yg.bb.Log.L;
import cn.yg.bb.constant.MySpKey;
import cn.yg.bb.util.AndroidUtils;
import cn.yg.bb.util.DialogUtil;
import cn.yg.bb.util.MySpUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Http {


    /**
     * get请求
     *
     * @param params
     * @param hr
     */
    public static void get(RequestParams params, final HttpResult hr) {
        L.e(params.getUri());

        // The body is handed over as is; unlike post, a GET reply is not checked for error codes
        // or the unauthorized case.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Exceptions thrown inside the caller's own onSuccess are caught here too, so a
                // parsing error in the caller turns into an onFailed call with the server-error
                // message, after onSuccess has already run.
                try {
                    L.e(result);
                    hr.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    hr.onFailed("服务器返回错误！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every transport error gives the same message; the Throwable is dropped, so its
                // cause is not printed here.
                hr.onFailed("连接失败！");
            }

            // Cancellation calls neither HttpResult method, so the caller receives no result for a
            // cancelled request.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Closing the dialog here means callers that show it before a request need not
                // close it themselves; the isShowing check avoids cancelling a dialog that is not
                // shown.
                if (DialogUtil.isShowing()) {
                    DialogUtil.cancelProgressDialog();
                }
            }
        });
    }


    /**
     * 公共请求 携带xmethod  xservice   token
     *
     * @param object
     * @param url
     * @param xmethod
     * @param xservice
     * @param hr
     */
    public static void post(Object object, String url, String xmethod, String xservice, final HttpResult hr) {

        L.e("接口：" + url);
        // A null object sends an empty body rather than the JSON text null.
        String data = "";
        if (null != object) {
            data = new Gson().toJson(object);
        }
        L.e("传参：" + data);

        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.addHeader("Content_Type", "application/json");
        params.addHeader("xmethod", xmethod);
        params.addHeader("xservice", xservice);
        //添加token
        String token = MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_TOKEN);
        // The token header is added only when a non-empty token is saved, so requests made before
        // login go out without it.
        if (token != null && token.length() > 0) {
            params.addHeader("token", token);
        }

        params.setBodyContent(data);
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    L.e("返回值：" + result);
                    if (result.length() > 0) {
                        // Checked before the success flag: either the ERR$UNAUTHORIZED code or the
                        // exact re-login message triggers needLogin and no HttpResult call, so the
                        // caller's callback never fires for that request.
                        if (JsonUtils.getErrorCode(result).equals("ERR$UNAUTHORIZED") || JsonUtils.getErrorMsg(result).equals("未授权错误（请重新登录）")) {
                            AndroidUtils.needLogin();
                        } else {
                            // With success false, code -1 still counts as success with no data,
                            // and any other code passes the server's error message to onFailed;
                            // for example success false with code -1 gives onSuccess(""), while
                            // code 3 gives onFailed(errorMsg).
                            if (JsonUtils.getSuccess(result)) {
                                if (JsonUtils.getErrorCode(result).equals("ERR$UNAUTHORIZED") || JsonUtils.getErrorMsg(result).equals("未授权错误（请重新登录）")) {
                                    AndroidUtils.needLogin();
                                } else {
                                    L.e("success", "true");
                                    hr.onSuccess(result);
                                }
                            } else {

                                if (JsonUtils.getCode(result) == -1) {
                                    L.e("success", "true");
                                    hr.onSuccess(""); //code为-1时按无数据处理
                                } else {
                                    L.e("success", "false");
                                    hr.onFailed(JsonUtils.getErrorMsg(result));
                                }


                            }
                        }

                    } else {
                        // An empty body skips every check and reaches onSuccess as an empty
                        // string, the same value given for code -1, so callers must treat "" as no
                        // data.
                        hr.onSuccess("");
                    }

                } catch (Exception e) {
                    // Any exception while reading the reply, including one from the caller's
                    // onSuccess, becomes onFailed with a server-error message, so a caller can see
                    // both onSuccess and onFailed for one request.
                    e.printStackTrace();
                    hr.onFailed("服务器错误！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike get, the transport error is printed before the generic failure message is
                // passed on.
                ex.printStackTrace();

                hr.onFailed("连接失败！");

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (DialogUtil.isShowing()) {
                    DialogUtil.cancelProgressDialog();
                }
            }
        });

    }


    /**
     * post请求
     *
     * @param object
     * @param url
     * @param hr
     */
    public static void post(Object object, String url, final HttpResult hr) {

        // Same flow as the overload above, without the xmethod and xservice headers.
        L.e("接口：" + url);
        String data = "";
        if (null != object) {
            data = new Gson().toJson(object);
        }
        L.e("传参：" + data);

        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.addHeader("Content_Type", "application/json");
        //添加token
        String token = MySpUtils.getInstance().getString(MySpKey.SP_KEY_USER_TOKEN);
        if (token != null && token.length() > 0) {
            params.addHeader("token", token);
        }

        params.setBodyContent(data);
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    L.e("返回值：" + result);

                    // Here the unauthorized check runs before the empty-body check, so an empty
                    // reply goes through JsonUtils before it can reach onSuccess(""); the overload
                    // above checks the length first.
                    if (JsonUtils.getErrorCode(result).equals("ERR$UNAUTHORIZED") || JsonUtils.getErrorMsg(result).equals("未授权错误（请重新登录）")) {
                        AndroidUtils.needLogin();
                    } else {
                        if (result.length() > 0) {
                            if (JsonUtils.getSuccess(result)) {
                                if (JsonUtils.getErrorCode(result).equals("ERR$UNAUTHORIZED") || JsonUtils.getErrorMsg(result).equals("未授权错误（请重新登录）")) {
                                    AndroidUtils.needLogin();
                                } else {
                                    L.e("success", "true");
                                    hr.onSuccess(result);
                                }

                            } else {
                                if (JsonUtils.getCode(result) == -1) {
                                    L.e("success", "true");
                                    hr.onSuccess(""); //code为-1时按无数据处理
                                } else {
                                    L.e("success", "false");
                                    hr.onFailed(JsonUtils.getErrorMsg(result));
                                }


                            }

                        } else {
                            hr.onSuccess("");
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    hr.onFailed("服务器错误！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();

                hr.onFailed("连接失败！");

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (DialogUtil.isShowing()) {
                    DialogUtil.cancelProgressDialog();
                }
            }
        });

    }

    /**
     * Callers implement both methods; onSuccess may receive an empty string meaning no data, and
     * onFailed receives a message text.
     */
    public interface HttpResult {
        void onFailed(String msg);

        void onSuccess(String result);
    }


}
