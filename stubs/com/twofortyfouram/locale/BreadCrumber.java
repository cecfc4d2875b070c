/*
 * Stand-in for the breadcrumb helper of the Locale host's plug-in SDK, which can't be had here:
 * the host's breadcrumb, the separator and the given crumb, laid out by the breadcrumb format.
 */
package com.twofortyfouram.locale;

import android.content.Context;

import com.twofortyfouram.locale.platform.R;

public final class BreadCrumber
{
    public static String generateBreadcrumb(final Context context, final android.content.Intent intent, final String currentCrumb)
    {
        final String breadcrumb = intent.getStringExtra(com.twofortyfouram.locale.api.Intent.EXTRA_STRING_BREADCRUMB);
        if (null == breadcrumb)
        {
            return currentCrumb;
        }
        return context.getString(R.string.twofortyfouram_locale_breadcrumb_format, breadcrumb,
                context.getString(R.string.twofortyfouram_locale_breadcrumb_separator), currentCrumb);
    }

    private BreadCrumber()
    {
    }
}
