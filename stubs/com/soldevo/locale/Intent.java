/*
 * Stand-in for the Intent constants of the Locale host's plug-in SDK, which can't be had here:
 * only the names that this plug-in uses, after the host's package com.soldevo.locale.
 */
package com.soldevo.locale;

public final class Intent
{
    public static final String ACTION_FIRE_SETTING = "com.soldevo.locale.intent.action.FIRE_SETTING";

    public static final String EXTRA_BUNDLE = "com.soldevo.locale.intent.extra.BUNDLE";

    public static final String EXTRA_BLURB = "com.soldevo.locale.intent.extra.BLURB";

    public static final String EXTRA_BREADCRUMB = "com.soldevo.locale.intent.extra.BREADCRUMB";

    private Intent()
    {
    }
}
