/*
 * Sends one API call through an ordered list of hosts and fails over between them. Subclasses
 * implement doRequest for a single URL, and the request variants wrap it. Each variant picks the
 * host at an index and calls doRequest. On a network error it probes later hosts with
 * findReachableDomain, which sends a GET to a verify path and needs a 200 reply, then recurses
 * from the first host that answers. A forbidden response gets one access refresh and a retry.
 * Error code 600000 gets one retry after applying the server's new config. The instance holds
 * shared state across calls: the recorded host list, the current and previous hosts for
 * fillDomainParams, and a RequestGate that rations calls and probes.
 */
package com.obratix.android.api;

import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.SdkCore;
import com.obratix.android.api.asynchttp.HTTPFobiddenException;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SdkUtils;
import com.obratix.android.utils.UriUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public abstract class ApiRequest<T> {
    /**
     * Consulted before each request (isNotDisabled) and before each probe (isAllowed); every probe
     * is recorded on it whether or not the host answered.
     */
    private RequestGate gate;
    /**
     * Built with the head connect and socket timeouts from SdkConfigManager and used only for the
     * reachability probes, not by doRequest.
     */
    private HttpClient httpClient;//探测域名可用性的http客户端
    /**
     * Index of the host most recently chosen by switchDomain, reported as domain_switch_count.
     */
    private int switchIndex = 0;//上报的最终url index

    /**
     * Stays empty until a switch to an index above 0 has happened.
     */
    private String originalDomain = "";//原始域名
    private String currentDomain = "";//切换后域名
    /**
     * The first list passed to any variant. Once it is set, later calls and recursions skip the
     * record-and-copy step, and a non-null value is one of the conditions for reordering hosts.
     */
    private LinkedList<String> urlList;

    public ApiRequest() {
        this.gate = new RequestGate();
        this.httpClient = HttpManager.createClient(
                SdkConfigManager.headConnectTimeout,
                SdkConfigManager.headSoTimeout);
    }

    /**
     * Records which host is in use for fillDomainParams. For example, index 2 of [a, b, c] sets
     * originalDomain to b's host, currentDomain to c's host and switchIndex to 2. Index 0 updates
     * only the current host and the index. Nothing changes while urlList is still null.
     */
    public void switchDomain(int index, LinkedList<String> urls) {
        if (index > 0 && urlList != null) {//至少是第二个
            this.originalDomain = UriUtils.getHost(urls.get(index - 1));
        } else if (index == 0 && urlList != null) {//第一个
        } else {
            return;
        }

        this.currentDomain = UriUtils.getHost(urls.get(index));
        this.switchIndex = index;
    }

    /**
     * Does the actual call against one full URL. HttpException or IOException means a network
     * failure and triggers failover; HTTPFobiddenException triggers an access refresh.
     * ObraTixExceptionCode carries mCode, newConfig and backUpUrl, which the variants inspect.
     */
    public abstract T doRequest(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException;

    /**
     * Writes into the caller's map, replacing any earlier values for these three keys.
     */
    public void fillDomainParams(Map<String, String> extra) {
        extra.put("original_domain", originalDomain);
        extra.put("domain", currentDomain);
        extra.put("domain_switch_count", String.valueOf(switchIndex));
    }

    /**
     * Probes hosts from index onward and returns the index of the first one whose verify URL
     * replies 200. It returns size when none replies or when the gate refuses. For example, with 4
     * hosts, start 1, host 1 failing and host 2 replying 200, the loop leaves index at 3, and the
     * decrement returns 2.
     */
    public int findReachableDomain(LinkedList<String> list, int index, String apiName, String apiType) {
        boolean found = false;
        int size = list.size();
        while (index < size && !found) {
            if (!gate.isAllowed(apiName)) {
                // Forcing index to size makes every caller treat the refusal as "no reachable
                // host".
                index = size;
                break;
            }
            String url = list.get(index);
            url = buildVerifyUrl(url, apiType);
            HttpGet httpGet = new HttpGet(url);
            try {
                if (httpClient != null) {
                    HttpResponse response = httpClient.execute(httpGet);
                    int statusLine = response.getStatusLine().getStatusCode();
                    if (statusLine == 200) {
                        found = true;
                    }
                }
            } catch (IOException ignored) {
            }
            // Moves past the host just probed even when it answered, which is why a successful
            // search is decremented afterwards.
            index++;
            gate.recordAttempt();
        }
        if (found) {
            index--;
        }
        return index;
    }

    /**
     * Starts with retryCount 0, so the forbidden refresh and the config retry are each still
     * available once.
     */
    public T request(int index, LinkedList<String> urls, String apiName)
            throws ObraTixExceptionCode {
        return requestWithRetryCount(index, urls, apiName, 0);
    }

    /**
     * Only ObraTixExceptionCode leaves this variant: network failures with no reachable host left
     * become a generic ObraTixExceptionCode. Unlike the variants below, it never calls
     * markConfigChanged.
     */
    public T requestWithRetryCount(int index, LinkedList<String> urls, String apiName, int retryCount)
            throws ObraTixExceptionCode {
        T result = null;
        // A disabled API fails before any host is tried.
        if (!gate.isNotDisabled(apiName)) {
            throw new ObraTixExceptionCode("网络繁忙,请稍候重试");
        }

        // On the first call the caller's list is recorded and iteration continues on a copy.
        // Recursive calls pass that copy and, because urlList is already set, do not copy again.
        if (urls != null && this.urlList == null) {//记录原始host列表
            this.urlList = urls;
            //拷贝个副本
            urls = SdkConfigManager.getInstance().copyList(urls);
        }
        String apiType = getApiType(apiName);
        int size = urls.size();
        // An index at or beyond the end of the list returns null without sending anything.
        if (index < size) {
            String url = SdkConfigManager.getInstance().pickHost(urls, index, apiType, true);
            switchDomain(index, urls);
            try {
                result = doRequest(url);
            } catch (HttpException | IOException e) {
                // A forbidden reply gets exactly one access refresh and a retry on the same URL.
                // Any failure of the refresh is swallowed. Raising retryCount before recursing
                // stops deeper calls from refreshing again.
                if ((e instanceof HTTPFobiddenException) && retryCount < 1) {
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        SdkCore.accountApi.refreshAccess(SdkUtils.getAppContext());
                    } catch (Throwable ignored) {
                    }
                    retryCount++;
                    try {
                        result = doRequest(url);
                        return result;
                    } catch (HttpException | IOException e1) {
                        // If the retry also fails, probing resumes after the current host, and the
                        // search continues from whichever later host answers.
                        if (index + 1 < size) {
                            index = findReachableDomain(urls, index + 1, apiName, apiType);
                            if (index < size) {
                                return requestWithRetryCount(index, urls, apiName, retryCount);
                            }
                        }
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                // For any other network error, or a forbidden reply once the refresh has been
                // used, the same probe-and-recurse fallback applies.
                if (index + 1 < size) {
                    index = findReachableDomain(urls, index + 1, apiName, apiType);
                    if (index < size) {
                        return requestWithRetryCount(index, urls, apiName, retryCount);
                    }
                }
                throw new ObraTixExceptionCode("请检查网络");
            } catch (ObraTixExceptionCode error) {
                // Codes 60005 and 60006 are rethrown at once, skipping the host reordering and the
                // config retry.
                if (error.mCode == 60005 || error.mCode == 60006) {
                    throw error;
                } else if (error.mCode != -10001 && index > 0 && urlList != null) {
                    //自动切换或者不是默认最高优先级url，尝试前移失败的host到最高优先级
                    SdkConfigManager.getInstance().moveHostsToFront(urls, index, apiType);
                }
                // Code 600000 applies the config the server sent with the error, then retries once
                // against host 0 of this API type from the refreshed config rather than the
                // current list entry.
                if (error.mCode == 600000 && retryCount < 1) {//使用服务器下发新配置重试
                    SdkConfigManager.getInstance().applyServerConfigObject(error.newConfig);
                    retryCount++;
                    try {
                        url = SdkConfigManager.getInstance().getHost(0, apiType);
                        result = doRequest(url);
                        return result;
                    } catch (HttpException | IOException e) {
                        // If that config retry fails on the network, fallback resumes from the old
                        // list after the current index.
                        if (index + 1 < size) {
                            index = findReachableDomain(urls, index + 1, apiName, apiType);
                            if (index < size) {
                                return requestWithRetryCount(index, urls, apiName, retryCount);
                            }
                        }
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                } else {
                    throw error;
                }
            }
            //把成功的host前移
            if (index > 0 && urlList != null) {
                SdkConfigManager.getInstance().moveHostsToFront(urls, index, apiType);
            }
            return result;
        }
        return result;
    }

    /**
     * Same flow as request, plus saving the config and switching to a server-sent backup host
     * list.
     */
    public T requestFromIndex(int index, LinkedList<String> urls, String apiName)
            throws ObraTixExceptionCode {
        return requestWithDomainFallback(index, urls, apiName, 0);
    }

    /**
     * Every failure that ends here, and a normal success, calls markConfigChanged for this API.
     * Successes from the forbidden and config retries return without that call.
     */
    private T requestWithDomainFallback(int index, LinkedList<String> urls, String apiName, int retryCount)
            throws ObraTixExceptionCode {
        T result = null;
        if (!gate.isNotDisabled(apiName)) {
            throw new ObraTixExceptionCode("网络繁忙,请稍候重试");
        }

        if (urls != null && this.urlList == null) {
            this.urlList = urls;
            urls = SdkConfigManager.getInstance().copyList(urls);
        }
        String apiType = getApiType(apiName);
        int size = urls.size();
        if (index < size) {
            String url = SdkConfigManager.getInstance().pickHost(urls, index, apiType, true);
            switchDomain(index, urls);

            try {
                LogUtils.e("----> url", url);
                result = doRequest(url);
            } catch (HttpException | IOException requestError) {
                if ((requestError instanceof HTTPFobiddenException) && retryCount < 1) {
                    LogUtils.printExceptionStackTrace(requestError);
                    try {
                        SdkCore.accountApi.refreshAccess(SdkUtils.getAppContext());
                    } catch (Throwable ignored) {
                    }
                    retryCount++;
                    try {
                        result = doRequest(url);
                        return result;
                    } catch (HttpException | IOException e) {
                        if (index + 1 < size) {
                            index = findReachableDomain(urls, index + 1, apiName, apiType);
                            if (index < size) {
                                return requestWithDomainFallback(index, urls, apiName, retryCount);
                            }
                        }
                        SdkConfigManager.markConfigChanged(apiName);
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                if (index + 1 < size) {
                    index = findReachableDomain(urls, index + 1, apiName, apiType);
                    if (index < size) {
                        return requestWithDomainFallback(index, urls, apiName, retryCount);
                    }
                }
                SdkConfigManager.markConfigChanged(apiName);
                throw new ObraTixExceptionCode("请检查网络");
            } catch (ObraTixExceptionCode error) {
                // Code 800011 with a backup string that the gate has not excluded yet: the string
                // is excluded first, so a second 800011 with the same string falls through instead
                // of switching again.
                if (error.mCode == 800011) {
                    //后台下发的备份url，使用期切换
                    if (!TextUtils.isEmpty(error.backUpUrl) && !gate.isExcluded(error.backUpUrl)) {
                        gate.excludeApi(error.backUpUrl);

                        final LinkedList<String> bakDoMAinList = SdkUtils.splitToUniqueList(error.backUpUrl);
                        // Resetting urlList makes the restarted call record and copy the new
                        // backup list. The restart goes through requestFromIndex, so retryCount
                        // starts again at 0. An empty split result falls through to the generic
                        // handling.
                        if (bakDoMAinList != null && bakDoMAinList.size() > 0) {//使用新的单独序列
                            this.urlList = null;
                            return requestFromIndex(0, bakDoMAinList, apiName);
                        }
                    }
                } else if ((error.mCode == 60005) || (error.mCode == 60006)) {
                    throw error;
                }
                // An 800011 that did not switch lists also reaches this reordering and the final
                // rethrow.
                if ((error.mCode != -10001) && (index > 0) && (this.urlList != null)) {
                    SdkConfigManager.getInstance().moveHostsToFront(urls, index, apiType);
                }
                if ((error.mCode == 600000) && (retryCount < 1)) {
                    SdkConfigManager.getInstance().applyServerConfigObject(error.newConfig);
                    retryCount++;
                    try {
                        url = SdkConfigManager.getInstance().getHost(0, apiType);
                        result = doRequest(url);
                        return result;
                    } catch (HttpException | IOException e) {
                        if (index + 1 < size) {
                            index = findReachableDomain(urls, index + 1, apiName, apiType);
                            if (index < size) {
                                return requestWithDomainFallback(index, urls, apiName, retryCount);
                            }
                        }
                        SdkConfigManager.markConfigChanged(apiName);
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                SdkConfigManager.markConfigChanged(apiName);
                throw error;
            }
            //把成功的host前移
            if (index > 0 && urlList != null) {
                SdkConfigManager.getInstance().moveHostsToFront(urls, index, apiType);
            }
            //保存下配置文件
            SdkConfigManager.markConfigChanged(apiName);
            return result;
        }
        return result;
    }

    /**
     * A non-empty backUpUrl is requested as given, with no host list, failover or config saving,
     * and its exceptions pass through unchanged.
     */
    public T requestWithBackUpUrl(int index, LinkedList<String> urls, String apiName, String backUpUrl) throws ObraTixExceptionCode, HttpException, IOException {
        return requestForType(index, urls, apiName, 0, backUpUrl);
    }

    private T requestForType(int index, LinkedList<String> urls, String apiName, int retryCount, String backUpUrl)
            throws ObraTixExceptionCode, HttpException, IOException {
        T result = null;
        if (!gate.isNotDisabled(apiName)) {
            // Here a disabled API is reported as HttpException rather than ObraTixExceptionCode.
            throw new HttpException("网络繁忙,请稍候重试");
        }
        if (!TextUtils.isEmpty(backUpUrl)) {
            result = doRequest(backUpUrl);
            return result;
        }
        if (urls != null && this.urlList == null) {
            this.urlList = urls;
            urls = SdkConfigManager.getInstance().copyList(urls);
        }

        String apiType = getApiType(apiName);

        int size = urls.size();
        String url;
        if (index < size) {
            url = SdkConfigManager.getInstance().pickHost(urls, index, apiType, true);
            switchDomain(index, urls);
            try {
                result = doRequest(url);
            } catch (HttpException | IOException e) {
                if ((e instanceof HTTPFobiddenException) && retryCount < 1) {
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        SdkCore.accountApi.refreshAccess(SdkUtils.getAppContext());
                    } catch (Throwable ignored) {
                    }
                    retryCount++;
                    try {
                        result = doRequest(url);
                        return result;
                    } catch (HttpException | IOException e1) {
                        if (index + 1 < size) {
                            index = findReachableDomain(urls, index + 1, apiName, apiType);
                            if (index < size) {
                                // Recursion passes a null backup so the next level uses the host
                                // list again.
                                return requestForType(index, urls, apiName, retryCount, null);
                            }
                        }
                        SdkConfigManager.markConfigChanged(apiName);
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                if (index + 1 < size) {
                    index = findReachableDomain(urls, index + 1, apiName, apiType);
                    if (index < size) {
                        return requestForType(index, urls, apiName, retryCount, null);
                    }
                }
                SdkConfigManager.markConfigChanged(apiName);
                // When no later host answers, the original network exception is rethrown rather
                // than wrapped.
                throw e;
            } catch (ObraTixExceptionCode error) {
                // Code -500 with a backup URL restarts this method with that URL, and the
                // restarted call requests it directly. retryCount is carried over.
                if (error.mCode == -500 && !TextUtils.isEmpty(error.backUpUrl)) {
                    return requestForType(index, urls, apiName, retryCount, error.backUpUrl);
                }
                if ((error.mCode == 60005) || (error.mCode == 60006)) {
                    throw error;
                }
                if ((error.mCode != -10001) && (index > 0) && (this.urlList != null)) {

                    SdkConfigManager.getInstance().moveHostsToFront(urls, index, apiType);
                }
                if ((error.mCode == 600000) && (retryCount < 1)) {
                	SdkConfigManager.getInstance().applyServerConfigObject(error.newConfig);
                    retryCount++;
                    try {
                        url = SdkConfigManager.getInstance().getHost(0, apiType);
                        result = doRequest(url);
                        return result;
                    } catch (HttpException | IOException e) {
                        if (index + 1 < size) {
                            index = findReachableDomain(urls, index + 1, apiName, apiType);
                            if (index < size) {
                                return requestForType(index, urls, apiName, retryCount, null);
                            }
                        }
                        SdkConfigManager.markConfigChanged(apiName);
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                SdkConfigManager.markConfigChanged(apiName);
                throw error;
            }
            //把成功的host前移
            if (index > 0 && urlList != null) {
                SdkConfigManager.getInstance().moveHostsToFront(urls, index, apiType);
            }
            //保存下配置文件
            SdkConfigManager.markConfigChanged(apiName);

            return result;
        }
        return result;
    }

    /**
     * Starts requestRethrowing with retryCount 0.
     */
    public T requestDirect(int index, LinkedList<String> urls, String apiName)
            throws ObraTixExceptionCode, HttpException, IOException {
        return requestRethrowing(index, urls, apiName, 0);
    }

    /**
     * 请求失败且无可用域名时抛出原始网络异常
     */
    public T requestRethrowing(int index, LinkedList<String> urls, String apiName, int retryCount)
            throws ObraTixExceptionCode, HttpException, IOException {
        // Follows the same flow as requestWithDomainFallback without the 800011 backup switch, and
        // rethrows the raw network exception once the list is exhausted.
        T result = null;
        if (!gate.isNotDisabled(apiName)) {
            // A disabled API here is reported as HttpException.
            throw new HttpException("网络繁忙,请稍候重试");
        }
        if (urls != null && this.urlList == null) {//记录原始host列表
            this.urlList = urls;
            //拷贝个副本
            urls = SdkConfigManager.getInstance().copyList(urls);
        }
        String apiType = getApiType(apiName);
        int size = urls.size();
        if (index < size) {
            String url = SdkConfigManager.getInstance().pickHost(urls, index, apiType, true);
            switchDomain(index, urls);
            try {
                result = doRequest(url);
            } catch (HttpException | IOException e) {
                if ((e instanceof HTTPFobiddenException) && retryCount < 1) {
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        SdkCore.accountApi.refreshAccess(SdkUtils.getAppContext());
                    } catch (Throwable ignored) {
                    }
                    retryCount++;
                    try {
                        result = doRequest(url);
                        return result;
                    } catch (HttpException | IOException e1) {
                        if (index + 1 < size) {
                            index = findReachableDomain(urls, index + 1, apiName, apiType);
                            if (index < size) {
                                return requestRethrowing(index, urls, apiName, retryCount);
                            }
                        }
                        SdkConfigManager.markConfigChanged(apiName);
                        // After a forbidden retry fails this still throws ObraTixExceptionCode,
                        // not the network exception.
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                if (index + 1 < size) {
                    index = findReachableDomain(urls, index + 1, apiName, apiType);
                    if (index < size) {
                        return requestRethrowing(index, urls, apiName, retryCount);
                    }
                }
                SdkConfigManager.markConfigChanged(apiName);
                // Callers can therefore tell a plain network failure (HttpException or
                // IOException) apart from a server-side error code.
                throw e;
            } catch (ObraTixExceptionCode error) {
                if (error.mCode == 60005 || error.mCode == 60006) {
                    throw error;
                }
                if (error.mCode != -10001 && index > 0 && urlList != null) {
                    SdkConfigManager.getInstance().moveHostsToFront(urls, index, apiType);
                }
                if (error.mCode == 600000 && retryCount < 1) {//使用服务器下发新配置重试
                    SdkConfigManager.getInstance().applyServerConfigObject(error.newConfig);
                    retryCount++;
                    try {
                        url = SdkConfigManager.getInstance().getHost(0, apiType);
                        result = doRequest(url);
                        return result;
                    } catch (HttpException | IOException e) {
                        if (index + 1 < size) {
                            index = findReachableDomain(urls, index + 1, apiName, apiType);
                            if (index < size) {
                                return requestRethrowing(index, urls, apiName, retryCount);
                            }
                        }
                        SdkConfigManager.markConfigChanged(apiName);
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                SdkConfigManager.markConfigChanged(apiName);
                throw error;
            }
            //把成功的host前移
            if (index > 0 && urlList != null) {
                SdkConfigManager.getInstance().moveHostsToFront(urls, index, apiType);
            }
            //保存下配置文件
            SdkConfigManager.markConfigChanged(apiName);
            return result;
        }
        return result;
    }

    /**
     * 不探测域名可用性，失败时直接尝试下一个
     */
    public T requestDirectRetry(int index, LinkedList<String> urls, String apiName, int retryCount)
            throws ObraTixExceptionCode, HttpException, IOException {
        // Never consults the gate and never probes: each failure recurses straight to index + 1.
        // pickHost is called with false here rather than true, and no path calls
        // markConfigChanged.
        T result = null;
        if (urls != null && this.urlList == null) {//记录原始host列表
            this.urlList = urls;
            //拷贝个副本
            urls = SdkConfigManager.getInstance().copyList(urls);
        }
        String apiType = getApiType(apiName);
        int size = urls.size();
        if (index < size) {
            String url = SdkConfigManager.getInstance().pickHost(urls, index, apiType, false);
            switchDomain(index, urls);
            try {
                result = doRequest(url);
            } catch (HttpException | IOException e) {
                if ((e instanceof HTTPFobiddenException) && retryCount < 1) {
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        SdkCore.accountApi.refreshAccess(SdkUtils.getAppContext());
                    } catch (Throwable ignored) {
                    }
                    retryCount++;
                    try {
                        result = doRequest(url);
                    } catch (HttpException | IOException e1) {
                        if (index + 1 < size) {
                            return requestDirectRetry(index + 1, urls, apiName, retryCount);
                        }
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                    return result;
                }
                if (index + 1 < size) {
                    return requestDirectRetry(index + 1, urls, apiName, retryCount);
                }
                // After the last host, the original network exception is rethrown.
                throw e;
            } catch (ObraTixExceptionCode error) {
                // Reordering here is by the picked URL (moveHostToFront) rather than by index.
                // Codes 60005 and 60006 get no special case, so they can be reordered and then
                // rethrown.
                if (error.mCode != -10001 && index > 0 && urlList != null) {
                    //自动切换或者不是默认最高优先级url，尝试前移失败的host到最高优先级
                    SdkConfigManager.getInstance().moveHostToFront(urls, url, apiType);
                }
                if (error.mCode == 600000 && retryCount < 1) {//使用服务器下发新配置重试
                    SdkConfigManager.getInstance().applyServerConfigObject(error.newConfig);
                    retryCount++;
                    try {
                        url = SdkConfigManager.getInstance().getHost(0, apiType);
                        result = doRequest(url);
                    } catch (HttpException | IOException e) {
                        if (index + 1 < size) {
                            return requestDirectRetry(index + 1, urls, apiName, retryCount);
                        }
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                    // A success from the config retry returns here, so the host used for it is not
                    // moved forward.
                    return result;
                } else {
                    throw error;
                }
            }
            //把成功的host前移
            if (index > 0 && urlList != null) {
                // Moves the host that answered forward, identified by its URL.
                SdkConfigManager.getInstance().moveHostToFront(urls, url, apiType);
            }
            return result;
        }
        return result;
    }

    /**
     * Uses the caller's list as given: no copy, the raw entry instead of pickHost, no host
     * reordering and no config saving.
     */
    public T requestPlain(int index, LinkedList<String> urls, String apiName, int retryCount)
            throws ObraTixExceptionCode, HttpException, IOException {
        T result = null;
        if (!gate.isNotDisabled(apiName)) {
            throw new HttpException("网络繁忙,请稍候重试");
        }
        if (urls != null && this.urlList == null) {//记录原始host列表
            this.urlList = urls;
            //不要拷贝
        }
        String apiType = getApiType(apiName);
        // The list is taken straight from the caller and never copied here, so whatever the caller
        // passes is what gets iterated.
        int size = urls.size();

        if (index < size) {
            String url = urls.get(index);
            switchDomain(index, urls);

            try {
                result = doRequest(url);
            } catch (HttpException | IOException e) {
                if ((e instanceof HTTPFobiddenException) && retryCount < 1) {
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        SdkCore.accountApi.refreshAccess(SdkUtils.getAppContext());
                    } catch (Throwable ignored) {
                    }
                    retryCount++;
                    try {
                        result = doRequest(url);
                    } catch (HttpException | IOException e1) {
                        if (index + 1 < size) {
                            index = findReachableDomain(urls, index + 1, apiName, apiType);
                            if (index < size) {
                                return requestPlain(index, urls, apiName, retryCount);
                            }
                        }
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                    return result;
                }
                if (index + 1 < size) {
                    index = findReachableDomain(urls, index + 1, apiName, apiType);
                    if (index < size) {
                        return requestPlain(index, urls, apiName, retryCount);
                    }
                }
                // When no later host is reachable, the original network exception propagates.
                throw e;
            } catch (ObraTixExceptionCode error) {
                if (error.mCode == 60005 || error.mCode == 60006) {
                    throw error;
                } else if (error.mCode == 600000 && retryCount < 1) {
                    SdkConfigManager.getInstance().applyServerConfigObject(error.newConfig);
                    retryCount++;
                    try {
                        url = SdkConfigManager.getInstance().getHost(0, apiType);
                        result = doRequest(url);
                    } catch (HttpException | IOException e) {
                        if (index + 1 < size) {
                            index = findReachableDomain(urls, index + 1, apiName, apiType);
                            if (index < size) {
                                return requestPlain(index, urls, apiName, retryCount);
                            }
                        }
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                    return result;
                } else {
                    throw error;
                }
            }
            return result;
        }
        return result;
    }

    //构造verify地址
    private String buildVerifyUrl(String baseUrl, String apiType) {
        Uri uri = Uri.parse(baseUrl);
        Uri.Builder builder = uri.buildUpon();
        String path;
        if (!TextUtils.equals("sdk_app_api", apiType)) {
            path = "/api/client/verify_channel";
        } else {
            path = "/api/verify_channel";
        }
        builder.path(path);
        return builder.build().toString();
    }

    //获取api类型
    String getApiType(String apiName) {
        String type;

        if (!TextUtils.isEmpty(apiName) && apiName.startsWith("gameInfoc")) {
            type = "gameInfoc";
        } else {
            switch (apiName) {
                case "order":
                case "paypalVerify":
                case "verifyCoupon":
                case "getCoupon":
                case "payCondition":
                case "queryorder":
                    type = "pay";
                    break;
                case "login":
                case "myinfo":
                case "getnotice":
                case "logout":
                case "activate":
                case "loginCached":
                case "callAuthenticate":
                case "rsa":
                case "renewToken":
                case "refreshToken":
                    type = "login";
                    break;
                case "reg":
                case "phoneregister":
                case "phonecaptcha":
                case "touristbind":
                case "touristlogin":
                    type = "reg_tour";
                    break;
                case "initConfig":
                case "config":
                    type = "config";
                    break;
                case "getFreeUrl":
                case "SDKAppConfig":
                    type = "sdk_app_api";
                    break;
                default:
                    type = "base";
            }
        }
        return type;
    }

}
