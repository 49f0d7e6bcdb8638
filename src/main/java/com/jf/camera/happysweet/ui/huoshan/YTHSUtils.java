/*
 * Sends a photo to a remote image-processing HTTP API and reports the result through a
 * YTHSCallBack, signing each POST with an HMAC-SHA256 scheme built from an access key and a secret
 * key. loadHS stores the request parameters in instance fields, then either uses cached keys or
 * fetches new ones through ToastOrPermissionHelper. initData then runs a fixed chain: pick the
 * action, version and body for the mode, URL-encode the images, hash the body, fill the shared
 * credentials, metaData and httpRequestInfo objects, build the Authorization header, and enqueue
 * the OkHttp call. The mode in homeDisplayType is branched on in four places (setActionAndVersion,
 * bodySHA256, loadWeb's body and its response parsing), so a new mode needs a matching branch in
 * each.
 */
package com.jf.camera.happysweet.ui.huoshan;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jf.camera.happysweet.AppSettings;
import com.jf.camera.happysweet.util.YTMmkvUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.sdk.credential.CredentialCallback;
import account.sdk.credential.ToastOrPermissionHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YTHSUtils {
    /**
     * Access key and secret key used for signing; loadHS fills them from YTMmkvUtil, or the
     * credential callback in getAccountInfo fills them when either cached value is empty.
     */
    public String ak = "";
    public String sk = "";

    /**
     * These three holders are created once per instance and overwritten by initCredentialsData on
     * every request, so they always describe the most recent call.
     */
    public final YTCredentials credentials = new YTCredentials();
    public final YTMetaData metaData = new YTMetaData();
    public final YTHttpRequestInfo httpRequestInfo = new YTHttpRequestInfo();

    /**
     * URL-encoded copies of base64Img and base64Template; only the body hash in bodySHA256 uses
     * them, while loadWeb sends the raw strings.
     */
    public String urlEncodeBase64Img = "";
    public String urlEncodeBase64Template = "";
    /**
     * Mode selector that decides action, body fields and which response field is returned; the
     * response callback reads it when the reply arrives, not when the request was made.
     */
    public int homeDisplayType = 1;
    public String base64Img = "";
    public String base64Template = "";
    /**
     * Hex SHA-256 of the request body, produced by bodySHA256() and reused as the x-content-sha256
     * signed header and the X-Content-Sha256 request header.
     */
    public String bodySHA256 = "";
    public String cartoonType = "";
    /**
     * Only mode 4 sends targetAge; hairType is sent by modes 8 and 22, and cartoonType by modes 1
     * and 20.
     */
    public int targetAge = 5;
    public String hairType = "0";
    public YTHSCallBack hsCallBack = null;

    /**
     * Defaults match mode 1; setActionAndVersion leaves these unchanged for a mode it does not
     * list, so such a mode reuses the previous request's values.
     */
    public String action = "JPCartoon";
    public String version = "2020-08-26";
    public String contentType = "application/x-www-form-urlencoded";
    /**
     * JSON body for modes 4 and 21, built once in setActionAndVersion so the exact same string is
     * hashed and sent.
     */
    public String bodyJsonStr = "";

    public static final String TAG = "123:";

    /**
     * Builds the signed-header list "content-type;host;x-content-sha256;x-date"; sorting keeps it
     * in alphabetical order, and getCanonicalRequest walks the headers in this same order.
     */
    private String getSignedHeaders() {
        List<String> listHeaders = new ArrayList<>();
        listHeaders.add("content-type");
        listHeaders.add("host");
        listHeaders.add("x-content-sha256");
        listHeaders.add("x-date");

        Collections.sort(listHeaders);

        return TextUtils.join(";", listHeaders);
    }

    /**
     * Joins scope parts with "/", e.g. date + "/cn-north-1/cv/request"; it reads
     * metaData.getDate(), so initCredentialsData must set that date first.
     */
    private String getCredentialScope(String terminator) {
        return TextUtils.join("/", new String[]
                {
                        metaData.getDate(),
                        credentials.getRegion(),
                        credentials.getService(),
                        terminator
                });
    }

    /**
     * Hashes a string that lists the same fields in the same order as loadWeb's body for that mode
     * (image first, then the mode's extra fields), so a field changed in one place must change in
     * the other. Modes 4 and 21 hash bodyJsonStr, which needs setActionAndVersion to have run
     * first. A mode with no branch here keeps the previous hash.
     */
    private void bodySHA256() {
        if (homeDisplayType == 1) {
            bodySHA256 = YTUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&cartoon_type=" + cartoonType);
        } else if (homeDisplayType == 2) {
            bodySHA256 = YTUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img);
        } else if (homeDisplayType == 3) {
            bodySHA256 = YTUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&do_risk=false");
        } else if (homeDisplayType == 4) {
            bodySHA256 = YTUtils.shaEncrypt(bodyJsonStr);
        } else if (homeDisplayType == 5) {
            bodySHA256 = YTUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img);
        } else if (homeDisplayType == 6) {
            bodySHA256 = YTUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&refine=0&return_foreground_image=1");
        } else if (homeDisplayType == 7) {
            bodySHA256 = YTUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&template_base64=" + urlEncodeBase64Template + "&action_id=faceswap&version=2.0&do_risk=false");
        } else if (homeDisplayType == 8) {
            bodySHA256 = YTUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&hair_type=" + hairType + "&do_risk=false");
        } else if (homeDisplayType == 9) {
            bodySHA256 = YTUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img);
        } else if (homeDisplayType == 20) {
            bodySHA256 = YTUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&type=" + cartoonType);
        } else if (homeDisplayType == 21) {
            bodySHA256 = YTUtils.shaEncrypt(bodyJsonStr);
        } else if (homeDisplayType == 22) {
            bodySHA256 = YTUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img + "&type=" + hairType);
        } else if (homeDisplayType == 23) {
            bodySHA256 = YTUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img);
        } else if (homeDisplayType == 24) {
            bodySHA256 = YTUtils.shaEncrypt("image_base64=" + urlEncodeBase64Img);
        }
    }

    /**
     * Asks the credential helper for new keys, caches them under "ak" and "sk" so later loadHS
     * calls skip this step, and only then continues with initData; a credential error goes
     * straight to hsCallBack.error().
     */
    private void getAccountInfo() {
        ToastOrPermissionHelper.requestCredentials("ytxj", false, null, new CredentialCallback() {
            @Override
            public void zijieInfro(String accessKey, String secretKey) {
                ak = accessKey;
                sk = secretKey;
                YTMmkvUtil.set("ak", accessKey);
                YTMmkvUtil.set("sk", secretKey);

                initData();
            }

            @Override
            public void error() {
                if (hsCallBack != null)
                    hsCallBack.error();
            }
        });
    }

    /**
     * Besides action and version, sets contentType, which becomes both a signed header and the
     * sent Content-Type. Modes 4 and 21 use version "2022-08-31" and a JSON body holding the raw
     * base64Img in a one-element "binary_data_base64" array, e.g. mode 4 adds "req_key"
     * "all_age_generation" and "target_age" 5. If JSON building fails, bodyJsonStr keeps its old
     * value.
     */
    private void setActionAndVersion() {
        if (homeDisplayType == 1) {
            action = "JPCartoon";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 2) {
            action = "ConvertPhoto";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 3) {
            action = "FacePretty";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 4) {
            action = "AllAgeGeneration";
            version = "2022-08-31";
            contentType = "application/json";
            List<String> listBase64 = new ArrayList<>();
            listBase64.add(base64Img);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("req_key", "all_age_generation");
                jsonObject.put("binary_data_base64", new JSONArray(listBase64));
                jsonObject.put("target_age", targetAge);
                bodyJsonStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (homeDisplayType == 5) {
            action = "ImageAnimation";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 6) {
            action = "HumanSegment";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 7) {
            action = "FaceSwap";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 8) {
            action = "HairStyle";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 9) {
            action = "DollyZoom";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 20) {
            action = "ImageStyleConversion";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 21) {
            action = "EnhancePhotoV2";
            version = "2022-08-31";
            contentType = "application/json";
            List<String> listBase64 = new ArrayList<>();
            listBase64.add(base64Img);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("req_key", "lens_lqir");
                jsonObject.put("binary_data_base64", new JSONArray(listBase64));
                bodyJsonStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (homeDisplayType == 22) {
            action = "PotraitEffect";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 23) {
            action = "ImageFlow";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (homeDisplayType == 24) {
            action = "SkySegment";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        }
    }

    /**
     * String to sign is four newline-joined lines: the algorithm, the full request date (the same
     * value sent as x-date), the credential scope, and the hex SHA-256 of the canonical request.
     */
    private String getStringToSign(String strCanonicalRequest) {
        return TextUtils.join("\n", new String[]
                {
                        metaData.getAlgorithm(),
                        credentials.getDate(),
                        metaData.getCredentialScope(),
                        YTUtils.shaEncrypt(strCanonicalRequest)
                });
    }

    /**
     * Header lines are written in signed-header order as "name:value\n" and skipped if missing
     * from the map. Because each line already ends in "\n" and the join adds another, an empty
     * line separates the header block from the signed-header list. Example:
     * "POST\n/\nAction=JPCartoon&Version=2020-08-26\ncontent-type:...\nhost:...\nx-content-sha256:H\nx-date:D\n\ncontent-type;host;x-content-sha256;x-date\nH".
     */
    private String getCanonicalRequest() {
        String strSignedHeaders = metaData.getSignedHeaders();
        String[] arrSignedHeaders = strSignedHeaders.split(";");

        StringBuilder strSignedHeaderKVs = new StringBuilder();
        Map<String, String> mapHeaders = httpRequestInfo.getHeaders();
        for (String arrSignedHeader : arrSignedHeaders) {
            if (mapHeaders.containsKey(arrSignedHeader)) {
                strSignedHeaderKVs.append(arrSignedHeader);
                strSignedHeaderKVs.append(":");
                strSignedHeaderKVs.append(mapHeaders.get(arrSignedHeader));
                strSignedHeaderKVs.append("\n");
            }
        }
        return TextUtils.join("\n", new String[]
                {
                        httpRequestInfo.getStrHTTPRequestMethod(),
                        httpRequestInfo.getStrCanonicalURI(),
                        httpRequestInfo.getStrCanonicalQueryString(),
                        strSignedHeaderKVs.toString(),
                        strSignedHeaders,
                        mapHeaders.get("x-content-sha256")
                });
    }

    /**
     * Runs canonical request, string to sign and signature in that order, then formats
     * "HMAC-SHA256 Credential=<ak>/<scope>, SignedHeaders=<list>, Signature=<hex>".
     */
    private String getAuthorization() {
        String strCanonicalRequest = getCanonicalRequest();
        String strStringToSign = getStringToSign(strCanonicalRequest);
        String strSignature = getSignature(strStringToSign);
        String strCredentials = metaData.getCredentialScope();
        Log.d(TAG, "strCanonicalRequest : " + strCanonicalRequest);
        Log.d(TAG, "strStringToSign : " + strStringToSign);
        return metaData.getAlgorithm() + " Credential=" + ak + "/" + strCredentials + ", SignedHeaders=" + metaData.getSignedHeaders() + ", Signature=" + strSignature;
    }

    /**
     * Keys are lower-case because getCanonicalRequest looks them up by the names from
     * getSignedHeaders; x-date comes from the same credentials date that the string to sign uses.
     */
    private Map<String, String> getRequestHeaders(String xContentSHA256) {
        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("content-type", contentType);
        requestHeaders.put("host", "visual.volcengineapi.com");
        requestHeaders.put("x-content-sha256", xContentSHA256);
        requestHeaders.put("x-date", credentials.getDate());

        return requestHeaders;
    }

    /**
     * The derived key uses the short metaData date, while the string to sign carries the full
     * credentials date; the result is the hex HMAC of the string to sign under that key.
     */
    private String getSignature(String strStringToSign) {
        // Signing key chain: secret key -> date -> region -> service -> "request"
        byte[] signKey = null;
        try {
            signKey = YTUtils.hmacSHA256(YTUtils.hmacSHA256(YTUtils.hmacSHA256(YTUtils.hmacSHA256(sk.getBytes(StandardCharsets.UTF_8), metaData.getDate()), credentials.getRegion()), credentials.getService()), "request");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String strSignatureHex = null;
        try {
            strSignatureHex = YTUtils.bytes2Hex(YTUtils.hmacSHA256(signKey, strStringToSign));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strSignatureHex;
    }

    /**
     * Builds the body for the mode from the raw base64 strings, which FormBody encodes itself, or
     * sends bodyJsonStr as-is for modes 4 and 21.
     */
    private void loadWeb(String base64Img, String base64Template, String authorization) {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = null;
        if (homeDisplayType == 1) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Img);
            builder.add("cartoon_type", cartoonType);
            formBody = builder.build();
        } else if (homeDisplayType == 2) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Img);
            formBody = builder.build();
        } else if (homeDisplayType == 3) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Img);
            builder.add("do_risk", "false");
            formBody = builder.build();
        } else if (homeDisplayType == 4) {
            formBody = RequestBody.create(MediaType.parse("application/json"), bodyJsonStr.getBytes());
        } else if (homeDisplayType == 5) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Img);
            formBody = builder.build();
        } else if (homeDisplayType == 6) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Img);
            builder.add("refine", "0");
            builder.add("return_foreground_image", "1");
            formBody = builder.build();
        } else if (homeDisplayType == 7) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Img);
            builder.add("template_base64", base64Template);
            builder.add("action_id", "faceswap");
            builder.add("version", "2.0");
            builder.add("do_risk", "false");
            formBody = builder.build();
        } else if (homeDisplayType == 8) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Img);
            builder.add("hair_type", hairType);
            builder.add("do_risk", "false");
            formBody = builder.build();
        } else if (homeDisplayType == 9) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Img);
            formBody = builder.build();
        } else if (homeDisplayType == 20) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Img);
            builder.add("type", cartoonType);
            formBody = builder.build();
        } else if (homeDisplayType == 21) {
            formBody = RequestBody.create(MediaType.parse("application/json"), bodyJsonStr.getBytes());
        } else if (homeDisplayType == 22) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Img);
            builder.add("type", hairType);
            formBody = builder.build();
        } else if (homeDisplayType == 23) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Img);
            formBody = builder.build();
        } else if (homeDisplayType == 24) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", base64Img);
            formBody = builder.build();
        }

        Request.Builder request = new Request.Builder();
        // The query string here repeats the canonical query string set in initCredentialsData, and
        // the Host, Content-Type, X-Date and X-Content-Sha256 values repeat the signed header
        // values, so changing one side alone changes what was signed.
        request.url(AppSettings.get("visual.url") + "?Action=" + action + "&Version=" + version);
        request.addHeader("Host", "visual.volcengineapi.com");
        request.addHeader("User-Agent", "volc-sdk-android/v1.0.0");
        request.addHeader("Content-Type", contentType);
        request.addHeader("X-Date", credentials.getDate());
        request.addHeader("X-Content-Sha256", bodySHA256);
        request.addHeader("Authorization", authorization);
        request.post(formBody);
        Call call = client.newCall(request.build());
        // Runs asynchronously on OkHttp's own thread, so hsCallBack is invoked off the caller's
        // thread in every outcome.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String strResponse = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(strResponse);
                        // optString falls back to "error", so a missing code counts as failure;
                        // only code "10000" is treated as success.
                        String strCode = jsonObject.optString("code", "error");
                        String strData = jsonObject.optString("data", "error");
                        if (strCode.equals("10000")) {
                            if (hsCallBack != null) {
                                // Image modes return data.image; when a field is absent, optString
                                // passes the literal "error" to finish rather than calling
                                // error().
                                if (homeDisplayType == 1 || homeDisplayType == 2 || homeDisplayType == 3 || homeDisplayType == 7 || homeDisplayType == 8 || homeDisplayType == 20 || homeDisplayType == 22) {
                                    JSONObject dataObj = new JSONObject(strData);
                                    hsCallBack.finish(dataObj.optString("image", "error"));
                                } else if (homeDisplayType == 4 || homeDisplayType == 21) {
                                    JSONObject dataObj = new JSONObject(strData);
                                    JSONArray imgBinaryArr = dataObj.optJSONArray("binary_data_base64");
                                    if (imgBinaryArr != null && imgBinaryArr.length() > 0) {
                                        String image = imgBinaryArr.get(0).toString();
                                        hsCallBack.finish(image);
                                    } else {
                                        hsCallBack.error();
                                    }
                                } else if (homeDisplayType == 5 || homeDisplayType == 9 || homeDisplayType == 23) {
                                    JSONObject dataObj = new JSONObject(strData);
                                    hsCallBack.finish(dataObj.optString("video", "error"));
                                } else if (homeDisplayType == 6) {
                                    JSONObject dataObj = new JSONObject(strData);
                                    hsCallBack.finish(dataObj.optString("foreground_image", "error"));
                                } else if (homeDisplayType == 24) {
                                    JSONObject dataObj = new JSONObject(strData);
                                    hsCallBack.finish(dataObj.optString("mask", "error"));
                                }
                            }
                        } else {
                            if (hsCallBack != null)
                                hsCallBack.error();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (hsCallBack != null)
                            hsCallBack.error();
                    }
                    Log.e(TAG, "onResponse1: " + strResponse);
                } else {
                    // A non-2xx status closes the response and reports error() without reading the
                    // body.
                    Log.e(TAG, "onResponse2: " + response.toString());
                    response.close();
                    if (hsCallBack != null)
                        hsCallBack.error();
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (hsCallBack != null)
                    hsCallBack.error();
            }
        });
    }

    /**
     * Despite the name, this URL-encodes the already-base64 image so the hash input matches form
     * encoding, e.g. "ab+/=" becomes "ab%2B%2F%3D"; on failure the previous value stays.
     */
    private void imgToBase64() {
        try {
            urlEncodeBase64Img = URLEncoder.encode(base64Img, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same URL-encoding for the template image; only mode 7's hash uses the result.
     */
    private void templateToBase64() {
        try {
            urlEncodeBase64Template = URLEncoder.encode(base64Template, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setActionAndVersion, since the query string and content type are read here,
     * and after bodySHA256, since the headers map captures bodySHA256 at this moment.
     */
    private void initCredentialsData() {
        credentials.setAccessKeyID(ak);
        credentials.setSecretAccessKey(sk);
        credentials.setRegion("cn-north-1");
        credentials.setService("cv");
        // One timestamp per request: it feeds x-date, the string to sign and, through toDate, the
        // scope date and signing key.
        credentials.setDate(YTUtils.getCurrentFormatDate());

        metaData.setAlgorithm("HMAC-SHA256");
        metaData.setSignedHeaders(getSignedHeaders());
        metaData.setDate(YTUtils.toDate(credentials.getDate()));
        metaData.setCredentialScope(getCredentialScope("request"));

        httpRequestInfo.setStrHTTPRequestMethod("POST");
        httpRequestInfo.setStrCanonicalURI("/");
        httpRequestInfo.setStrCanonicalQueryString("Action=" + action + "&Version=" + version);
        httpRequestInfo.setHeaders(getRequestHeaders(bodySHA256));
    }

    /**
     * The step order matters because each step reads fields the earlier ones wrote; any exception
     * thrown synchronously along the chain is reported as hsCallBack.error(), while later network
     * outcomes are reported from loadWeb's callback.
     */
    private void initData() {
        try {
            setActionAndVersion();

            imgToBase64();
            templateToBase64();
            bodySHA256();
            initCredentialsData();
            String authorization = getAuthorization();
            loadWeb(base64Img, base64Template, authorization);
        } catch (Exception e) {
            if (hsCallBack != null)
                hsCallBack.error();
        }
    }

    /**
     * @param homeDisplayType 模式
     * @param base64Img       图片的 base64
     * @param base64Template  模板图片的 base64
     * @param cartoonType     卡通类型
     * @param targetAge       目标年龄
     * @param hairType        发型类型
     * @param hsCallBack      YTHSCallBack
     */
    public void loadHS(int homeDisplayType, String base64Img, String base64Template, String cartoonType, int targetAge, String hairType, YTHSCallBack hsCallBack) {
        // Parameters are kept in fields shared with the asynchronous response handler, so a second
        // loadHS on the same instance before the first reply arrives changes how that reply is
        // routed.
        this.homeDisplayType = homeDisplayType;
        this.base64Img = base64Img;
        this.base64Template = base64Template;
        this.cartoonType = cartoonType;
        this.targetAge = targetAge;
        this.hairType = hairType;
        this.hsCallBack = hsCallBack;
        ak = YTMmkvUtil.getString("ak");
        sk = YTMmkvUtil.getString("sk");
        // Either key being empty triggers a fresh credential request; otherwise the cached pair is
        // used directly without checking it.
        if (ak.isEmpty() || sk.isEmpty()) {
            getAccountInfo();
        } else {
            initData();
        }
    }
}
