/*
 * Shows DRM error messages as long toasts. getInstance keeps one shared instance and replaces its
 * context on each call, and showError maps a numeric code to a string resource. For example, code
 * 8 gives the parser-failed string and an unlisted code such as 7 gives the unknown-failed string.
 * TicketService sets codes 1, 2, 90, 91 and 104 itself, and all of them have entries here.
 */
package com.obletec.bplusc.codec;

import android.content.Context;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

/**
 * DRM错误信息提示
 */
public class DrmErrorToast {
    private static DrmErrorToast instance = null;
    
    private Context context = null;

    private DrmErrorToast(Context context) {
        this.context = context;
    }
    
    public static DrmErrorToast getInstance(Context context) {
        if (null == instance) {
            instance = new DrmErrorToast(context);
        } else {
            instance.context = context;
        }
        return instance;
    }
    
    /**
     * Returns null when resource loading throws, and showError then shows no toast.
     */
    private String loadString(int resourceId) {
        String ret = null;
        try {
            ret = this.context.getString(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public void showError(int errorCode) {
        String toastStr = null;
        switch (errorCode) {
        case 1:
            toastStr = this.loadString(R.string.meb_sale_not_avaliable);
            break;
            
        case 2:
        case 8:
        case 90:
        case 100:
        case 102:
        case 104:
            toastStr = this.loadString(R.string.meb_parser_failed);
            break;
            
        case 91:
            toastStr = this.loadString(R.string.meb_invoke_failed);
            break;
            
        case 92:
            toastStr = this.loadString(R.string.meb_invalid_invokecode);
            break;
            
        case 101:
            toastStr = this.loadString(R.string.meb_access_not_permit);
            break;
            
        case 3:
            toastStr = this.loadString(R.string.meb_busy);
            break;
        
        case 103:
            toastStr = this.loadString(R.string.meb_offline_function_limited);
            break;
            
        case 105:
            toastStr = this.loadString(R.string.meb_tourist_function_limited);
            break;
        
        default:
            toastStr = this.loadString(R.string.meb_unknown_failed);
            break;
        }
        
        if (null != toastStr) {
            Toast.makeText(this.context, toastStr, Toast.LENGTH_LONG).show();
        }
    }
}
