/*
 * OfflineLinkSpan subtype that adds nothing and behaves exactly like its parent.
 */
package com.obletec.bplusc.login;

import android.content.Context;

final class OfflineDnsLinkSpan extends OfflineLinkSpan
{
    OfflineDnsLinkSpan(Context context)
    {
        super(context);
    }
}
