/*
 * Static entry points to the router. openPath builds a request from a full URI string, and openUri
 * builds one from a bare path completed with the registered scheme and host. openForResult blocks
 * until the outcome is recorded. The service methods look up or register implementations through
 * the router library's ServiceLoader.
 */
package com.cytavel.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.router.future.ActivityResultFuture;
import com.cytavel.router.register.RouterHost;
import com.cytavel.router.register.RouterRegistrar;
import com.cytavel.router.scheme.RouterSchemeConfig;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

/**
 * 封装路由的接口
 */
public class HelloRouter {

    /**
     * 按完整的uri跳转
     *
     * @param context 上下文
     * @param path    路径的uri
     */
    public static void openPath(Context context, String path) {
        buildUriRequest(context, path).start();
    }

    /**
     * 按路径跳转，scheme与host取自注册的路由配置
     *
     * @param context 上下文
     * @param uri     路径
     */
    public static void openUri(Context context, String uri) {
        buildPathRequest(context, uri).start();
    }

    /**
     * 构建内部路由
     *
     * @param context 上下文
     * @param uri     路径
     * @return 请求
     */
    public static HelloRequest buildPathRequest(Context context, String uri) {
        return new HelloRequest(context, buildPathUri(uri));
    }

    /**
     * 根据uri字符串构建请求
     *
     * @param context 上下文
     * @param uri     uri字符串
     * @return 请求
     */
    public static HelloRequest buildUriRequest(Context context, String uri) {
        return new HelloRequest(context, parseUri(uri));
    }

    /**
     * 在代码中调用同步打开，用来判断打开是否成功
     */
    public static boolean openForResult(Context context, String uri) throws InterruptedException {
        // The future acts as both start action and completion listener. await blocks with no time
        // limit until either one records a result, so the value may come from the
        // intent-resolution check made before launch.
        ActivityResultFuture future = new ActivityResultFuture();
        buildPathRequest(context, uri)
                .setStartActivityAction(future)
                .onComplete(future)
                .start();
        return future.await();
    }

    /**
     * 获取服务的第一个实现
     *
     * @param clazz 服务类型
     * @param <I>   服务接口类型
     * @return 服务提供者，该服务不存在时为null
     */
    public static <I> I getService(Class<I> clazz) {
        // Takes the first of all loaded implementations, or null when the list is empty.
        List<I> list = ServiceLoader.load(clazz).getAll();
        list.size();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 获取服务的所有实现
     *
     * @param clazz 服务类型
     * @param <I>   服务接口类型
     * @return 服务提供者列表
     */
    public static <I> List<I> getServices(Class<I> clazz) {
        return ServiceLoader.load(clazz).getAll();
    }

    /**
     * 按名称获取指定的服务
     *
     * @param clazz         服务类型
     * @param implClassName 服务实现名称
     * @param <I>           服务接口类型
     * @return 服务提供者，获取失败时为null
     * @see #getServices(Class)
     */

    public static <I> I getServiceByName(Class<I> clazz, String implClassName) {
        ServiceLoader<I> service;
        try {
            service = ServiceLoader.load(clazz);
            // Any exception from loading or lookup is printed and turned into a null return.
            return service.get(implClassName);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 动态注册服务
     *
     * @param clazz       服务类型
     * @param serviceName 服务名称
     * @param implClass   服务实现类
     */
    public static void registerService(Class clazz, String serviceName,
                                       Class implClass, boolean isMultiService) {
        ServiceLoader.put(clazz, serviceName, implClass, isMultiService);
    }

    private static Uri buildPathUri(String uri) {
        String scheme = "";
        String host = "";
        // With no registered host, the scheme and authority stay empty strings.
        RouterHost routerHost = RouterRegistrar.INSTANCE.getConfig().getHost();
        if (routerHost != null) {
            scheme = routerHost.getScheme();
            host = routerHost.getHost();
        }
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(host);
        // Splits at the first '?'. For example, "shop/detail?id=3" gives the path "shop/detail"
        // and the query "id=3", which is kept as already-encoded text. A null path gives -1 and
        // takes the first branch.
        int query = uri == null ? -1 : uri.indexOf('?');
        if (query < 0) {
            return builder.path(uri).build();
        }
        return builder.path(uri.substring(0, query)).encodedQuery(uri.substring(query + 1)).build();
    }

    private static Uri parseUri(String uri) {
        // Only non-empty input is trimmed.
        if (!TextUtils.isEmpty(uri)) {
            uri = uri.trim();
        }
        Uri routerUri = Uri.parse(uri);
        // A scheme the config lists as supported is rewritten to the single default scheme.
        // Unsupported schemes pass through unchanged.
        if (RouterSchemeConfig.isSupportedScheme(routerUri.getScheme())) {
            routerUri = routerUri.buildUpon().scheme(RouterSchemeConfig.getDefaultScheme()).build();
        }
        return routerUri;
    }
}
