/*
 * Picks which installed activity should handle an intent and can pin the intent to that activity's
 * package. resolveBestActivity ranks the matching activities and uses matchesDataAuthority for the
 * host test. applyResolvedPackage then applies its choice with setPackage.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IntentResolver {
    public static ResolveInfo resolveBestActivity(Intent intent, Context context) {
        PackageManager pm = context.getPackageManager();
        // GET_RESOLVED_FILTER fills in each result's filter, which matchesDataAuthority reads.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfoList == null) {
            return null;
        }
        if (resolveInfoList.size() == 1) {
            return resolveInfoList.get(0);
        } else if (resolveInfoList.size() > 1) {
            // Sorting by label makes every "first" choice below alphabetical by display name; when
            // a named package appears more than once, the last of its entries in that order is
            // kept.
            Collections.sort(resolveInfoList, new ResolveInfo.DisplayNameComparator(pm));
            ResolveInfo bestResolveInfo = null;
            ResolveInfo builtinBrowser = null;
            ResolveInfo systemAppStore = null;
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (TextUtils.equals(resolveInfo.activityInfo.packageName, "com.android.browser")) {
                    builtinBrowser = resolveInfo;
                } else if (TextUtils.equals(resolveInfo.activityInfo.packageName, "com.xiaomi.market")) {
                    systemAppStore = resolveInfo;
                }
            }
            // Preference order: the app-store package entry wins outright, then the first activity
            // declaring the data's host, then the com.android.browser entry, then the first by
            // label. For example, with labels A, B and C where only C declares the host and
            // neither named package is present, C is returned.
            if (systemAppStore != null) {
                return systemAppStore;
            }
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (matchesDataAuthority(intent, resolveInfo)) {
                    bestResolveInfo = resolveInfo;
                    break;
                }
            }
            if (bestResolveInfo == null) {
                if (builtinBrowser != null) {
                    return builtinBrowser;
                }
                bestResolveInfo = resolveInfoList.get(0);
            }
            return bestResolveInfo;
        }
        return null;
    }

    public static void applyResolvedPackage(Intent intent, Context context) {
        // An intent without a data scheme is left untouched, as is one that nothing resolves.
        if (intent == null || intent.getScheme() == null) {
            return;
        }
        ResolveInfo resolveInfo = resolveBestActivity(intent, context);
        if (resolveInfo == null) {
            return;
        }
        intent.setPackage(resolveInfo.activityInfo.packageName);
    }

    /**
     * Returns false when the intent has no data. Beyond passing hasDataAuthority, the URI host
     * must equal, as a string, the host of one of the filter's authority entries.
     */
    public static boolean matchesDataAuthority(Intent intent, ResolveInfo resolveInfo) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        if (resolveInfo.filter.hasDataAuthority(data)) {
            Iterator<IntentFilter.AuthorityEntry> entryIterator = resolveInfo.filter.authoritiesIterator();
            while (entryIterator != null && entryIterator.hasNext()) {
                IntentFilter.AuthorityEntry authorityEntry = entryIterator.next();
                if (TextUtils.equals(authorityEntry.getHost(), data.getHost())) {
                    return true;
                }
            }
        }
        return false;
    }
}
