/*
 * Loads patch files into DexClassLoader instances on one background thread, after checking each
 * file's SHA-256 against its install record. Each loader is recorded by install path and by plugin
 * name. findC later resolves a class name through the loaders held by path, caches any hit, and
 * gives the result to a callback on the main thread; it may also block the caller for a bounded
 * time while the search runs. When a newer patch replaces one at the same path, the class cache is
 * cleared so classes from the old patch are not returned. Listener callbacks report success or
 * failure with the record's version and its URLs.
 */
package com.torvalia.adsdk.inner.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torvalia.adsdk.inner.beans.PlClassLoaderInfo;
import com.torvalia.adsdk.inner.beans.PlInstallRecordInfo;
import com.torvalia.adsdk.inner.beans.PlStrategyInfo;
import com.torvalia.adsdk.inner.interfaces.PlLoadCallback;

import dalvik.system.DexClassLoader;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlPatchHandler {

    /**
     * Both maps hold the same PlClassLoaderInfo objects. The path map decides whether a same-path
     * reload is skipped and is the only source findC searches. Each map is locked on itself when
     * read or written.
     */
    public final static HashMap<String, PlClassLoaderInfo> pluginsPathMap = new HashMap<>();
    public final static HashMap<String, PlClassLoaderInfo> pluginsNameMap = new HashMap<>();
    /*** loadClass 结果缓存 */
    private static final Map<String, Class<?>> classLoadCache = new HashMap<>();
    /**
     * A single thread runs installs one after another in the order they are submitted. As a
     * result, no other install can run between the path check and the later puts, even though they
     * sit in separate synchronized blocks.
     */
    private static final Executor installer = Executors.newSingleThreadExecutor();
    /**
     * Class lookups run on a separate pool of 10 threads, so a lookup never waits behind an
     * install.
     */
    private static final Executor searcher = Executors.newFixedThreadPool(10);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * 使用DexClassLoader装载补丁，并添加到pluginsPathMap和pluginsNameMap
     */
    public static void applyPatchFile(final Context context, final PlInstallRecordInfo installRecord, IClassLoadListener iClassLoadListener) {
        // The method returns at once; all listener callbacks come from the installer thread, not
        // the caller's.
        installer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PlLogger.d("applyPatchFile patch name: " + installRecord.name + " patch version: " + installRecord.version);
                    final String path = installRecord.installPath;
                    final String pluginName = installRecord.name;
                    final long pluginVersion = installRecord.version;
                    //同路径已装载且版本不低于当前版本时跳过，否则移除旧补丁
                    synchronized (pluginsPathMap) {
                        if (pluginsPathMap.containsKey(path)) {
                            PlClassLoaderInfo oldPatch = pluginsPathMap.get(path);
                            PlInstallRecordInfo oldPatchRecord = oldPatch.installRecord;
                            if (oldPatchRecord != null) {
                                // Example: if version 3 is loaded at this path, a record of
                                // version 3 or lower returns here with no listener callback.
                                // Version 4 removes the old entries by the old record's path and
                                // name and clears the class cache.
                                if (pluginVersion <= oldPatchRecord.version) {
                                    return;
                                } else {
                                    pluginsPathMap.remove(oldPatchRecord.installPath);
                                    pluginsNameMap.remove(oldPatchRecord.name);
                                    synchronized (classLoadCache) {
                                        classLoadCache.clear();
                                    }
                                }
                            }

                        }
                    }
                    //校验文件SHA-256，读取失败或不匹配时回调错误
                    String fileSha256 = getFileSha256(path);
                    // getFileSha256 returns an empty string when the file can't be read. Both that
                    // case and a mismatch report onError with empty strings, not the version and
                    // URL used for later failures. The match is case-sensitive against lowercase
                    // hex.
                    if (TextUtils.isEmpty(fileSha256)) {
                        if (iClassLoadListener != null) {
                            iClassLoadListener.onError("", "");
                        }
                        return;
                    } else if (!fileSha256.equals(installRecord.hash)) {
                        if (iClassLoadListener != null) {
                            iClassLoadListener.onError("", "");
                        }
                        return;
                    }

                    String dexpath = path;
                    String pluginpath = context.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath();
                    String dexOutputDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();

                    // The arguments are the patch file, the optimized-dex directory, the native
                    // library directory and the app's class loader as parent. Under normal parent
                    // delegation, classes the app already has resolve from the app before the
                    // patch.
                    DexClassLoader classLoader = new DexClassLoader(dexpath, dexOutputDir, pluginpath, context.getClassLoader());
                    if (iClassLoadListener != null) {
                        // A true from checkVersion rejects the patch: onError is reported and
                        // nothing is registered.
                        if (iClassLoadListener.checkVersion(classLoader)) {
                            if (iClassLoadListener != null) {
                                iClassLoadListener.onError(String.valueOf(installRecord.version), installRecord.loadErrUrl);
                            }
                            return;
                        }
                    }

                    Resources resources = null;

                    try {
                        // Resources for the patch come from calling AssetManager.addAssetPath by
                        // reflection. Any failure is ignored, resources stay null, and loading
                        // still goes on.
                        AssetManager assetManager = AssetManager.class.newInstance();
                        Method addAssetPathMethod = assetManager.getClass().getMethod("addAssetPath", String.class);
                        addAssetPathMethod.invoke(assetManager, dexpath);

                        Resources r = context.getResources();
                        resources = new Resources(assetManager, r.getDisplayMetrics(), r.getConfiguration());
                    } catch (Throwable e) {

                    }

                    final PlClassLoaderInfo classLoaderInfo = new PlClassLoaderInfo(classLoader, resources, installRecord);

                    // A loader is registered only after the hash and version checks pass.
                    synchronized (pluginsPathMap) {
                        pluginsPathMap.put(path, classLoaderInfo);
                    }

                    synchronized (pluginsNameMap) {
                        pluginsNameMap.put(pluginName, classLoaderInfo);
                    }

                    PlLogger.d("applyPatchFile success");
                    if (iClassLoadListener != null) {
                        iClassLoadListener.onSuccess(String.valueOf(installRecord.version), installRecord.loadSucUrl);
                    }

                } catch (Throwable e) {
                    PlLogger.d("applyPatchFile error");
                    if (iClassLoadListener != null) {
                        iClassLoadListener.onError(String.valueOf(installRecord.version), installRecord.loadErrUrl);
                    }
                }
            }
        });
    }

    /**
     * Returns true only on a cache hit with a non-null callback, in which case the callback runs
     * synchronously on the caller's thread. Otherwise it returns false and the result comes later
     * through a main-thread callback. An empty name with a callback calls onLoad(null) at once.
     */
    public static boolean findC(Context context, String className, long expectTimeout, final PlLoadCallback<Class<?>> callback) {
        long startTime = System.currentTimeMillis();
        Class<?> cacheClass = null;
        if (TextUtils.isEmpty(className) && callback != null) {
            callback.onLoad(null);
            return false;
        }
        synchronized (classLoadCache) {
            cacheClass = classLoadCache.get(className);
        }

        if (cacheClass == null) {
            final AtomicBoolean hasLoad = new AtomicBoolean(false);
            searcher.execute(new Runnable() {
                @Override
                public void run() {
                    Class<?> findCls = null;
                    try {
                        // The loaders are copied under the lock so that the slow loadClass calls
                        // run without holding it.
                        List<PlClassLoaderInfo> classLoaderInfoS = new ArrayList<>();
                        synchronized (pluginsPathMap) {
                            classLoaderInfoS.addAll(pluginsPathMap.values());
                        }

                        // Loaders are tried in HashMap iteration order, and the first to resolve
                        // the name wins. A loader that throws, usually ClassNotFoundException, is
                        // logged and the next one is tried.
                        for (PlClassLoaderInfo classLoaderInfo : classLoaderInfoS) {
                            ClassLoader classLoader = classLoaderInfo.classLoader;
                            if (classLoader != null) {
                                try {
                                    findCls = classLoader.loadClass(className);
                                    if (findCls != null) {
                                        synchronized (classLoadCache) {
                                            classLoadCache.put(className, findCls);
                                        }
                                        break;
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            final Class<?> finalFindCls = findCls;
                            // The callback is always posted, with null when no loader resolved the
                            // name. hasLoad is set afterwards so the waiting caller can stop
                            // early.
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onLoad(finalFindCls);
                                    }
                                }
                            });
                            hasLoad.set(true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            // A positive expectTimeout is used as given; otherwise the stored strategy's block
            // time is used if it is positive; otherwise the timeout is 0 and there is no waiting.
            long timeout = 0;
            if (expectTimeout > 0) {
                timeout = Math.max(expectTimeout, 0);
            } else {
                boolean hasTimeout = false;
                PlStrategyInfo strategyInfo = PlSpUtils.getLocalStrategyInfo();
                if (strategyInfo != null) {
                    if (strategyInfo.getBlockTime() > 0) {
                        hasTimeout = true;
                    }
                }
                if (hasTimeout) {
                    timeout = strategyInfo.getBlockTime();
                }
            }

            // Above 50 ms, the caller polls every 50 ms until the search finishes or the time runs
            // out. For example, 200 ms allows at most about four sleeps. The >= 0 test ends the
            // loop if the clock goes backwards. At 50 ms or less, the caller sleeps the full
            // timeout without checking. If this runs on the main thread, the posted callback can
            // only run after the method returns.
            if (timeout > 0) {
                if (timeout > 50) {
                    long nowTime = System.currentTimeMillis();
                    while (true) {
                        if (System.currentTimeMillis() - nowTime < timeout && System.currentTimeMillis() - nowTime >= 0) {
                            try {
                                Thread.sleep(50);
                                synchronized (classLoadCache) {
                                    if (hasLoad.get()) {
                                        break;
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    try {
                        Thread.sleep(timeout);
                    } catch (Throwable e) {
                    }
                }
            }
            // On a miss the result is false whether or not the search finished during the wait.
            return false;
        } else {
            if (callback != null) {
                callback.onLoad(cacheClass);
                return true;
            }
            return false;
        }
    }

    /**
     * Reads the file in 1024-byte chunks and returns 64 lowercase hex characters. It returns an
     * empty string on an I/O error or if SHA-256 is unavailable.
     */
    private static String getFileSha256(String filePath) {
        try {
            // 创建MessageDigest对象并指定算法
            MessageDigest md = MessageDigest.getInstance("SHA-256");

            // 初始化FileInputStream对象
            FileInputStream fis = new FileInputStream(filePath);

            // 创建缓冲区
            byte[] data = new byte[1024];

            // 逐块读取文件内容并更新MessageDigest对象
            int read;
            while ((read = fis.read(data)) != -1) {
                md.update(data, 0, read);
            }

            // 关闭文件流
            fis.close();

            // 获取文件的字节数组摘要
            byte[] digest = md.digest();

            // 将字节数组转换为十六进制字符串
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each signed byte becomes exactly two hex digits; for example, byte -1 becomes
                // "ff".
                sb.append(String.format("%02x", b));
            }

            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Callbacks run on the installer thread. A true from checkVersion(DexClassLoader) rejects the
     * freshly loaded patch. checkVersion(String) is not called in applyPatchFile. onError and
     * onSuccess receive the version as a string and the record's URL, except on a hash failure,
     * where both are empty.
     */
    public interface IClassLoadListener {
        boolean checkVersion(final DexClassLoader classLoader);

        boolean checkVersion(final String afVersion);

        void onError(final String afVersion, final String url);

        void onSuccess(final String afVersion, final String url);
    }

}
