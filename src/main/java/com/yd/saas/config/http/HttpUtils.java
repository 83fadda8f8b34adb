/*
 * Abstract base for HTTP helpers that run each request as a ThreadPoolManager task and report
 * results through a ResponseCall that wraps the caller's listener. Every URL passes through
 * CommConstant.routeUrl before a connection is opened, and subclasses add request headers by
 * overriding getHeaders, which is read again on every request. The string GET without a flag goes
 * through innerRequest, which follows 301, 302, 303 and 307 redirects itself up to MAX_REDIRECTION
 * hops. The other GET, the JSON POST and the multipart upload each open a single connection
 * directly. Every path disconnects in a finally block, and each one reports non-success codes and
 * I/O errors through doFail.
 */
package com.yd.saas.config.http;

import android.accounts.NetworkErrorException;
import android.net.Uri;
import android.text.TextUtils;

import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.config.utils.net.ThreadPoolManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public abstract class HttpUtils {
    /**
     * 最大重定向次数
     */
    public static final int MAX_REDIRECTION = 10;
    /**
     * The null key and trust managers make SSLContext.init use the platform's default ones. On
     * NoSuchAlgorithmException or KeyManagementException this returns null, and innerRequest then
     * keeps the connection's own socket factory.
     */
    public SSLContext createSSLContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
            return sslContext;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return null;


    }

    /**
     * Reads the whole body into memory in 1 KB chunks on a pool thread and passes the bytes to
     * doSuccess. A code other than 200 becomes a NetworkErrorException carrying that code. This
     * variant catches every Exception, so a malformed URL also ends in doFail.
     */
    public void doGet(String httpUrl, HttpCallbackBytesListener listener) {
        ThreadPoolManager.getInstance().addTask(() -> {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(CommConstant.routeUrl(httpUrl));
                if (httpUrl.startsWith("https")) {
                    httpURLConnection = (HttpsURLConnection) url.openConnection();
                } else {
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                }
                // getHeaders is called again for each check and for the loop, so an override that
                // builds a new map is invoked up to three times per request.
                if (getHeaders() != null && !getHeaders().isEmpty()) {
                    Iterator<Map.Entry<String, String>> iterator = getHeaders().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());

                    }
                }
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setConnectTimeout(5 * 1000); // 5S
                httpURLConnection.setReadTimeout(5 * 1000); // 5S

                // getResponseCode sends the request and blocks until the status line arrives,
                // bounded by the 5 s connect and read timeouts set above.
                if (httpURLConnection.getResponseCode() == 200) {
                    // 返回-1 表示读取完成
                    int n;

                    // 可以在这里实现进度的监听
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    InputStream is = httpURLConnection.getInputStream();

                    if (is != null) {
                        BufferedInputStream bis = new BufferedInputStream(is);
                        byte[] buffer = new byte[1024];
                        while ((n = bis.read(buffer)) != -1) {
                            bo.write(buffer, 0, n);
                        }
                        bis.close();
                        is.close();
                    }
                    // An empty 200 body yields a zero-length array, not null.
                    new ResponseCall<>(listener).doSuccess(bo.toByteArray());
                } else {
                    new ResponseCall<>(listener).doFail(new NetworkErrorException("response err code:" + httpURLConnection.getResponseCode()));
                }
            } catch (Exception e) {
                if (null != listener) {
                    new ResponseCall<>(listener).doFail(e);
                }
            } catch (OutOfMemoryError error) {
                if (null != listener) {
                    new ResponseCall<>(listener).doFail(new Exception(error.getMessage()));
                }
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        });
    }

    /**
     * Opens the connection through innerRequest, so redirects are followed by hand within a fresh
     * budget of MAX_REDIRECTION hops. HTTPS uses the context from createSSLContext, and a
     * non-empty DeviceUtil user agent is sent. Too many hops, or a redirect without Location,
     * arrives here as HttpRetryException, which is an IOException, and goes to doFail.
     */
    public void doGet(String httpUrl, HttpCallbackStringListener listener) {
        ThreadPoolManager.getInstance().addTask(() -> {
            // The same AtomicInteger is passed down every recursive innerRequest call, so each hop
            // decrements one shared counter instead of a per-call copy.
            AtomicInteger atomicInteger = new AtomicInteger();
            atomicInteger.set(MAX_REDIRECTION);
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = innerRequest(Uri.parse(httpUrl), 0, atomicInteger);
                if (httpURLConnection.getResponseCode() == 200) {
                    // 可以在这里实现进度的监听
                    StringBuffer bodyStringBuffer = new StringBuffer();
                    InputStream is = httpURLConnection.getInputStream();
                    if (is != null) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        String line = null;
                        // readLine strips line terminators, so a multi-line body is joined without
                        // separators; e.g. "a\nb" is delivered as "ab".
                        while ((null != (line = br.readLine()))) {
                            bodyStringBuffer.append(line);
                        }
                        br.close();
                        is.close();
                    }
                    new ResponseCall<>(listener).doSuccess(bodyStringBuffer.toString());
                } else if (httpURLConnection.getResponseCode() == 302) {
                    String location = httpURLConnection.getHeaderField("Location");
                    new ResponseCall<>(listener).doJump(location);
                } else {
                    new ResponseCall<>(listener).doFail(new NetworkErrorException("response err code:" + httpURLConnection.getResponseCode()));
                }
            } catch (IOException | ArrayIndexOutOfBoundsException e) {
                if (null != listener) {
                    new ResponseCall<>(listener).doFail(e);
                }
            } catch (OutOfMemoryError error) {
                if (null != listener) {
                    new ResponseCall<>(listener).doFail(new Exception(error.getMessage()));
                }
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        });
    }

    /**
     * Opens the connection directly rather than through innerRequest, so no DeviceUtil user agent
     * is added and redirects follow HttpURLConnection's default behaviour. A 302 that still
     * reaches the status check is handed to doJump with its Location header instead of being
     * followed.
     */
    public void doGet(boolean useApi, String httpUrl, HttpCallbackStringListener listener) {
        ThreadPoolManager.getInstance().addTask(() -> {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(CommConstant.routeUrl(httpUrl));
                if (httpUrl.startsWith("https")) {
                    httpURLConnection = (HttpsURLConnection) url.openConnection();
                } else {
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                }
                if (getHeaders() != null && !getHeaders().isEmpty()) {
                    Iterator<Map.Entry<String, String>> iterator = getHeaders().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());

                    }
                }
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setConnectTimeout(5 * 1000); // 5S
                httpURLConnection.setReadTimeout(5 * 1000); // 5S

                if (httpURLConnection.getResponseCode() == 200) {
                    // 可以在这里实现进度的监听
                    StringBuffer bodyStringBuffer = new StringBuffer();
                    InputStream is = httpURLConnection.getInputStream();
                    if (is != null) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        String line = null;
                        while ((null != (line = br.readLine()))) {
                            bodyStringBuffer.append(line);
                        }
                        br.close();
                        is.close();
                    }
                    new ResponseCall<>(listener).doSuccess(bodyStringBuffer.toString());
                } else if (httpURLConnection.getResponseCode() == 302) {
                    String location = httpURLConnection.getHeaderField("Location");
                    new ResponseCall<>(listener).doJump(location);
                } else {
                    new ResponseCall<>(listener).doFail(new NetworkErrorException("response err code:" + httpURLConnection.getResponseCode()));
                }
            } catch (IOException | ArrayIndexOutOfBoundsException e) {
                if (null != listener) {
                    new ResponseCall<>(listener).doFail(e);
                }
            } catch (OutOfMemoryError error) {
                if (null != listener) {
                    new ResponseCall<>(listener).doFail(new Exception(error.getMessage()));
                }
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        });
    }

    /**
     * Sends no per-call headers; only the fixed JSON headers and the getHeaders entries go out.
     */
    public void doPost(String url, String json, HttpCallbackStringListener listener) {
        doPost(url, null, json, listener);
    }

    /**
     * The JSON body is logged on the caller's thread before the task is queued; it is then written
     * as UTF-8 on a pool thread.
     */
    public void doPost(String httpUrl, Map<String, String> headers, String json, HttpCallbackStringListener listener) {
        LogcatUtil.d("YdSDK",json);
        ThreadPoolManager.getInstance().addTask(() -> {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(CommConstant.routeUrl(httpUrl));
                if (httpUrl.startsWith("https")) {
                    httpURLConnection = (HttpsURLConnection) url.openConnection();
                } else {
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                }

                if (headers != null && !headers.isEmpty()) {
                    Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                // setRequestProperty replaces an existing value for the same key. The caller's
                // accept, Connection or Content-Type is therefore overwritten by these fixed
                // values, and getHeaders entries, applied next, override both.
                httpURLConnection.setRequestProperty("accept", "*/*");
                httpURLConnection.setRequestProperty("Connection", "close");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                if (getHeaders() != null && !getHeaders().isEmpty()) {
                    Iterator<Map.Entry<String, String>> iterator = getHeaders().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                httpURLConnection.setRequestMethod("POST");

                httpURLConnection.setConnectTimeout(5 * 1000); // 5S
                httpURLConnection.setReadTimeout(5 * 1000); // 5S

                // setDoOutput must be true before getOutputStream is called below, or the
                // connection refuses to hand out a request body stream.
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);

                // Closing the writer flushes the whole JSON body. Only after that is the response
                // code read, so the body is fully written before the request completes.
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8"));
                bw.write(json);
                bw.close();

                if (httpURLConnection.getResponseCode() == 200) {
                    // 可以在这里实现进度的监听
                    StringBuffer bodyStringBuffer = new StringBuffer();
                    InputStream is = httpURLConnection.getInputStream();
                    if (is != null) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        String line = null;
                        while ((null != (line = br.readLine()))) {
                            bodyStringBuffer.append(line);
                        }
                        br.close();
                        is.close();
                    }
                    // As in the GET helpers, lines are concatenated without their terminators.
                    new ResponseCall<>(listener).doSuccess(bodyStringBuffer.toString());
                } else {
                    new ResponseCall<>(listener).doFail(new NetworkErrorException("response err code:" + httpURLConnection.getResponseCode()));
                }
            } catch (IOException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                if (null != listener) {
                    new ResponseCall<>(listener).doFail(e);
                }
            } catch (OutOfMemoryError error) {
                if (null != listener) {
                    new ResponseCall<>(listener).doFail(new Exception(error.getMessage()));
                }
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        });
    }

    /**
     * The base class returns an empty map, so it sends no extra headers. Subclasses override this
     * to add their own, and each request calls it several times.
     */
    protected Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    /**
     * 内部请求
     *
     * @param uri           uri
     * @param startPosition range起点
     * @param redirection   重定向次数
     * @return HttpURLConnection
     */
    HttpURLConnection innerRequest(Uri uri, long startPosition, AtomicInteger redirection) throws IOException {
        // Sends one request and returns the connection with its status already read, unless that
        // status is a redirect. For a redirect it recurses on the Location with the same
        // startPosition and counter. E.g. with the counter at 10, the tenth redirect brings it to
        // 0 and is still followed; the eleventh brings it to -1 and throws HttpRetryException.
        HttpURLConnection urlConnection;
        URL u = new URL(CommConstant.routeUrl(uri.toString()));
        if ("https".equals(uri.getScheme())) {
            HttpsURLConnection https = (HttpsURLConnection) u.openConnection();
            urlConnection = https;

            // If createSSLContext returns null, the HTTPS connection keeps its default socket
            // factory.
            SSLContext sslContext = createSSLContext();
            if (sslContext != null) {
                https.setSSLSocketFactory(sslContext.getSocketFactory());
            }
        } else {
            urlConnection = (HttpURLConnection) u.openConnection();
        }
        if (getHeaders() != null && !getHeaders().isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = getHeaders().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // Set after the getHeaders entries, so it replaces any User-Agent a subclass supplied, but
        // only when DeviceUtil returns a non-empty value.
        if (!TextUtils.isEmpty(DeviceUtil.getUserAgent())) {
            urlConnection.setRequestProperty("User-Agent", DeviceUtil.getUserAgent());
        }
        // Automatic following is off so that the switch below sees 3xx codes itself and can count
        // hops against the budget.
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setUseCaches(false);
        // Requesting identity encoding keeps the body unencoded, so byte offsets in a Range
        // request refer to the raw bytes.
        urlConnection.setRequestProperty("Accept-Encoding", "identity");
        urlConnection.setConnectTimeout(5 * 1000); // 5S
        urlConnection.setReadTimeout(5 * 1000); // 5S
        // A positive startPosition resumes at that byte; e.g. 500 sends "Range: bytes=500-". doGet
        // passes 0, so it never sends a Range header.
        if (startPosition > 0) {
            urlConnection.setRequestProperty("Range", "bytes=" + startPosition + "-");
        }
        int statusCode;
        try {
            // When reading the status fails, the connection is disconnected before rethrowing,
            // because the caller never receives it and cannot clean it up.
            statusCode = urlConnection.getResponseCode();
        } catch (IOException e) {
            urlConnection.disconnect();
            throw e;
        }

        switch (statusCode) {
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
            case 307:
                if (redirection.decrementAndGet() < 0) {
                    urlConnection.disconnect();
                    throw new HttpRetryException("redirects too many times", statusCode);
                }
                LogcatUtil.d("YdSDK-HttpUtils", "statusCode 302 :" + redirection.get());
                String location = urlConnection.getHeaderField("Location");
                // The old connection is closed before the recursive call. A relative Location is
                // resolved against the current URL.
                urlConnection.disconnect();
                // A redirect whose Location is empty cannot be followed. It ends the request with
                // HttpRetryException carrying the status code.
                if (!TextUtils.isEmpty(location)) {
                    HttpURLConnection conn = innerRequest(Uri.parse(new URL(new URL(uri.toString()), location).toString()), startPosition
                            , redirection);
                    return conn;
                } else {
                    throw new HttpRetryException("redirectUrl is null", statusCode);
                }
            // Every other code, including 4xx and 5xx, returns the open connection. The caller
            // reads the status and body and must disconnect it.
            default:
                return urlConnection;
        }
    }

    /**
     * 上传文件
     *
     * @param httpUrl         域名/路径
     * @param fileList        文件列表
     * @param listener        callback
     */
    public void uploadFile(String httpUrl, File[] fileList, HttpCallbackStringListener listener) {

        // Builds a multipart/form-data body by hand with one part per file, then reads the
        // response into a string and keeps a newline after each line.
        ThreadPoolManager.getInstance().addTask(() -> {

            // Every part and the closing marker are delimited by lines built from this value. The
            // same value is declared in the Content-Type header, so the two must stay identical.
            String BOUNDARY = "*****";//数据分隔线
            String Enter = "\r\n";//回车\换行
            String DoubleHyphen = "--";
            HttpURLConnection huc = null;
            DataOutputStream postWriter = null;
            InputStream in = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                URL url = new URL(CommConstant.routeUrl(httpUrl));
                huc = (HttpURLConnection) url.openConnection();
                huc.setDoInput(true);
                huc.setDoOutput(true);
                huc.setUseCaches(false);
                huc.setRequestMethod("POST");
                huc.setRequestProperty("Connection", "Keep-Alive");
                huc.setRequestProperty("Charset", "UTF-8");
                huc.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
                postWriter = new DataOutputStream(huc.getOutputStream());
                // A null fileList throws NullPointerException, which the catch-all below passes to
                // doFail. An empty array writes only the closing delimiter.
                for (int i = 0; i < fileList.length; i++) {
                    File file = fileList[i];
                    String newName = file.getName();
                    //保存数据
                    postWriter.writeBytes(DoubleHyphen + BOUNDARY + Enter);
                    // Part names come from the loop index; e.g. the second file a.txt gives
                    // name="file1";filename="a.txt".
                    postWriter.writeBytes("Content-Disposition: form-data; name=\"file" + i + "\";" + "filename=\"" + newName + "\"" + Enter);
                    postWriter.writeBytes(Enter);
                    //复制文件到流的输出端
                    FileInputStream in_file = new FileInputStream(file);
                    // The inner finally closes each file stream even when copying fails, before
                    // the outer catch reports the error.
                    try {
                        int bytes;
                        byte[] bufferOut = new byte[1024];
                        while ((bytes = in_file.read(bufferOut)) != -1) {
                            postWriter.write(bufferOut, 0, bytes);
                        }
                        postWriter.writeBytes(Enter);
                    } finally {
                        in_file.close();
                    }
                }

                //写入结束标记
                postWriter.writeBytes(DoubleHyphen + BOUNDARY + DoubleHyphen + Enter);
                postWriter.flush();
                //开始监听返回值
                if (huc.getResponseCode() >= 300) {
                    // Any code of 300 or more is turned into an exception, so it reaches doFail
                    // through the catch below.
                    throw new Exception("HTTP Request is not success, Response code is " + huc.getResponseCode());
                }

                // Together with the check above, only codes from 200 to 299 are read and passed to
                // doSuccess.
                if (huc.getResponseCode() >= HttpURLConnection.HTTP_OK) {
                    in = huc.getInputStream();
                    isr = new InputStreamReader(in);
                    br = new BufferedReader(isr);
                    StringBuffer result = new StringBuffer();
                    String innerLine = null;
                    while ((innerLine = br.readLine()) != null) {
                        // Unlike the GET and POST helpers, each line keeps a trailing newline, so
                        // "a\nb" arrives as "a\nb\n".
                        result.append(innerLine).append("\n");
                    }
                    new ResponseCall<>(listener).doSuccess(result.toString());
                }
            } catch (Exception e) {
                if (null != listener) {
                    new ResponseCall<>(listener).doFail(e);
                }
            } finally { //关闭输入输出流
                // Each stream is closed in its own try. A failed close calls doFail, which can
                // follow an earlier doSuccess or doFail for the same request.
                if (postWriter != null) {
                    try {
                        postWriter.close();
                    } catch (IOException e1) {
                        if (null != listener) {
                            new ResponseCall<>(listener).doFail(e1);
                        }
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e1) {
                        if (null != listener) {
                            new ResponseCall<>(listener).doFail(e1);
                        }
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException e2) {
                        if (null != listener) {
                            new ResponseCall<>(listener).doFail(e2);
                        }
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e3) {
                        if (null != listener) {
                            new ResponseCall<>(listener).doFail(e3);
                        }
                    }
                }
                if (huc != null) {
                    // The connection is disconnected last, after all of its streams have been
                    // closed.
                    huc.disconnect();
                }
            }
        });
    }
}
